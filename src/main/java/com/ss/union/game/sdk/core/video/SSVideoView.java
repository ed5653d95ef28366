/*
 * Hosts a CoreVideoView that fills a black frame layout, with a 40dp loading spinner centred on
 * top. It implements ISSVideoPlayControl by forwarding all the other control and query calls to
 * that core view. The core view reports playback events to a private listener. That listener shows
 * or hides the spinner, resizes the video surface when the video size arrives, and then passes
 * each event on to one outside listener set through registerPlayListener. When this layout's own
 * size changes and the video size is already known, the surface is resized again and the outside
 * listener is told.
 */
package com.ss.union.game.sdk.core.video;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ss.union.game.sdk.core.video.core.CoreVideoView;
import com.ss.union.game.sdk.core.video.in.ISSVideoPlayListener;
import com.ss.union.game.sdk.core.video.in.ISSVideoPlayControl;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;

/**
 * Holds one CoreVideoView and one spinner for its whole life. There is no way to swap the player
 * after construction.
 */
public class SSVideoView extends FrameLayout implements ISSVideoPlayControl {

    private Context context;
    /**
     * Points to the same object as player. It is kept as a View so its layout params can be
     * changed and size work can be posted to its message queue.
     */
    private View videoContainer;

    // 核心播放
    private ISSVideoPlayControl player;
    /**
     * The single outside listener. While it is null, events still drive the spinner and resizing
     * but go nowhere else.
     */
    private ISSVideoPlayListener playListener;

    private ImageView loadingView;
    /**
     * Created lazily by showLoading and dropped by hideLoading, so it exists only while the
     * spinner is shown.
     */
    private ObjectAnimator loadingAnimator;

    public SSVideoView(Context context) {
        this(context, null);
    }

    public SSVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters. The context is stored first because initView and dpToPx read it.
     * bindPlayListener must run after initView has set player. innerPlayListener is a field
     * initializer, which Java runs after super returns and before this body, so it is not null
     * when it is registered.
     */
    public SSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        initView();
        bindPlayListener();
    }

    private void setContext(Context context) {
        this.context = context;
    }


    private void initView() {
        setBackgroundColor(Color.BLACK);

        // The core view is added first, so the spinner added after it is drawn above the video.
        CoreVideoView coreVideoView = new CoreVideoView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        coreVideoView.setLayoutParams(layoutParams);
        addView(coreVideoView);

        //loading
        loadingView = new ImageView(context);
        loadingView.setVisibility(GONE);
        // A 40dp square; at a density of 3.0 that is 120 by 120 pixels.
        LayoutParams loadingParams = new LayoutParams(dpToPx(40), dpToPx(40));
        loadingParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(loadingParams);
        loadingView.setImageResource(ResourceUtils.getDrawableIdByName("v_ic_video_loading"));
        addView(loadingView, loadingParams);

        // Both fields point to the same CoreVideoView: one is typed for playback calls and the
        // other for view operations.
        player = coreVideoView;
        videoContainer = coreVideoView;
    }

    /**
     * Converts dp to pixels with the display density. Without a context it returns dp unchanged,
     * truncated.
     */
    private int dpToPx(float dp) {
        if (context == null) {
            return (int) dp;
        }
        // Adding 0.5 before the int cast rounds to the nearest pixel: 40dp at density 1.5 gives
        // 60.5 and becomes 60; at 2.625 it gives 105.5 and becomes 105.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    private void bindPlayListener() {
        // Registered once, so every core player event passes through innerPlayListener before any
        // outside listener sees it.
        player.registerPlayListener(innerPlayListener);
    }


    @Override
    public void setVideoPath(String videoPath) {
        // Each forwarding method below returns a neutral value while player is null: 0, false or
        // null.
        if (player != null) {
            player.setVideoPath(videoPath);
        }
    }

    @Override
    public void setVideoURI(Uri videoURI) {
        if (player != null) {
            player.setVideoURI(videoURI);
        }
    }

    @Override
    public String getVideoPath() {
        if (player != null) {
            return player.getVideoPath();
        }
        return null;
    }

    @Override
    public void playOrPause() {
        if (player != null) {
            player.playOrPause();
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
        // The spinner is hidden even when player is null. A spinner left running by an unfinished
        // prepare, stall or seek is cleared on stop.
        hideLoading();
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int millisecond) {
        if (player != null) {
            player.seekTo(millisecond);
        }
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isPrepared() {
        if (player != null) {
            return player.isPrepared();
        }
        return false;
    }

    @Override
    public boolean isSeeking() {
        if (player != null) {
            return player.isSeeking();
        }
        return false;
    }

    @Override
    public boolean isComplete() {
        if (player != null) {
            return player.isComplete();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        if (player != null) {
            return player.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public boolean canPause() {
        if (player != null) {
            return player.canPause();
        }
        return false;
    }

    @Override
    public boolean canSeekTo() {
        if (player != null) {
            return player.canSeekTo();
        }
        return false;
    }

    @Override
    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidgetWidth() {
        if (player != null) {
            return player.getVideoWidgetWidth();
        }
        return 0;
    }

    @Override
    public int getVideoWidgetHeight() {
        if (player != null) {
            return player.getVideoWidgetHeight();
        }
        return 0;
    }

    @Override
    public void resetHolderSize(int width, int height) {
        if (player != null) {
            // This forwards straight away. The private resize helpers instead post the same call
            // to the core view.
            player.resetHolderSize(width, height);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This skips calls where the size did not change, and it waits until the player reports a
        // nonzero video width and height.
        if (w != oldw || h != oldh) {
            if (player != null && player.getVideoWidth() != 0 && player.getVideoHeight() != 0) {
                syncHolderSize(player.getVideoWidth(), player.getVideoHeight());
                if (playListener != null) {
                    playListener.onVideoSizeChange(player.getVideoWidth(), player.getVideoHeight());
                }
            }
        }
    }

    /**
     * The video dimensions only gate the call. The surface is reset to this view's measured size,
     * not to the video size. If this view is not measured yet (zero), nothing happens, and the
     * later onSizeChanged covers it.
     */
    private void syncHolderSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            int parentWidth = this.getMeasuredWidth();
            int parentHeight = this.getMeasuredHeight();
            if (parentWidth > 0 && parentHeight > 0) {
                // Posting defers the reset to the UI thread's queue. The measured sizes are
                // captured as effectively final locals when this method is called.
                videoContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        player.resetHolderSize(parentWidth, parentHeight);
                    }
                });
            }
        }
    }

    /**
     * Stretches the core view to the parent's measured size, ignoring the video's aspect ratio,
     * and then resets the surface to that size.
     */
    private void fitToParent(int videoWidth, int videoHeight) {
        View parentView = (View) this.getParent();
        if (videoWidth > 0 && videoHeight > 0 && parentView != null) {
            int parentWidth = parentView.getMeasuredWidth();
            int parentHeight = parentView.getMeasuredHeight();
            if (parentWidth > 0 && parentHeight > 0) {
                videoContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast holds because initView gave the core view
                        // FrameLayout.LayoutParams.
                        FrameLayout.LayoutParams layoutParams = (LayoutParams) videoContainer.getLayoutParams();
                        layoutParams.width = parentWidth;
                        layoutParams.height = parentHeight;
                        videoContainer.setLayoutParams(layoutParams);
                        player.resetHolderSize(parentWidth, parentHeight);
                    }
                });
            }
        }
    }

    // Scales the container so that it covers the parent while keeping the video's aspect ratio
    private void fitAspectRatio(int videoWidth, int videoHeight) {
        View parentView = (View) this.getParent();
        if (videoWidth > 0 && videoHeight > 0 && parentView != null) {
            int parentWidth = parentView.getMeasuredWidth();
            int parentHeight = parentView.getMeasuredHeight();
            if (parentWidth > 0 && parentHeight > 0) {
                // Height over width: for a 1920x1080 video the ratio is 0.5625.
                float ratio = videoHeight * 1.0f / videoWidth;

                int targetWidth;
                int targetHeight;
                // If the parent is relatively taller than the video, width grows from the parent
                // height. For a 1080x1920 parent, 1920/1080 is about 1.78, above 0.5625, so the
                // target is 3413x1920. For a 1920x1000 parent, 0.52 is below it, so the target is
                // 1920x1080.
                if ((parentHeight * 1.0f) / parentWidth > ratio) {
                    targetWidth = (int) (parentHeight / ratio);
                    targetHeight = parentHeight;
                } else {
                    targetWidth = parentWidth;
                    targetHeight = (int) (parentWidth * ratio);
                }
                videoContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams layoutParams = (LayoutParams) videoContainer.getLayoutParams();
                        layoutParams.width = targetWidth;
                        layoutParams.height = targetHeight;
                        videoContainer.setLayoutParams(layoutParams);
                        // The surface gets the same target size as the container, so it may extend
                        // past the parent on one axis.
                        player.resetHolderSize(targetWidth, targetHeight);
                    }
                });
            }
        }
    }


    /**
     * The spinner is shown when preparing, stalling or seeking starts. It is hidden when
     * preparing, the stall or the seek ends, or on error. Each event is then relayed to
     * playListener if one is set.
     */
    private ISSVideoPlayListener innerPlayListener = new ISSVideoPlayListener() {
        @Override
        public void onPreparing() {
            LogUtils.log("video view state onPreparing");
            showLoading();
            if (playListener != null) {
                playListener.onPreparing();
            }
        }

        @Override
        public void onPrepared() {
            LogUtils.log("video view state onPrepared");
            // Hiding runs before the outside callback. A listener that starts playback here sees
            // the spinner already gone.
            hideLoading();
            if (playListener != null) {
                playListener.onPrepared();
            }
        }

        @Override
        public void onBufferingUpdate(int bufferingProcess) {
            LogUtils.log("video view state onPreparing");
            if (playListener != null) {
                playListener.onBufferingUpdate(bufferingProcess);
            }
        }

        @Override
        public void onBlockStart() {
            LogUtils.log("video view state onBlockStart");
            // If a stall starts while the spinner is already turning, showLoading keeps the
            // running animation instead of restarting it.
            showLoading();
            if (playListener != null) {
                playListener.onBlockStart();
            }
        }

        @Override
        public void onBlockEnd() {
            LogUtils.log("video view state onBlockEnd");
            hideLoading();
            if (playListener != null) {
                playListener.onBlockEnd();
            }
        }

        @Override
        public void onSeekStart() {
            LogUtils.log("video view state onSeekStart");
            showLoading();
            if (playListener != null) {
                playListener.onSeekStart();
            }
        }

        @Override
        public void onSeekEnd() {
            LogUtils.log("video view state onSeekEnd");
            hideLoading();
            if (playListener != null) {
                playListener.onSeekEnd();
            }
        }

        @Override
        public void onPlay() {
            LogUtils.log("video view state onPlay");
            if (playListener != null) {
                playListener.onPlay();
            }
        }

        @Override
        public void onPlayProgress(int currentPosition, int duration, int bufferPercentage) {
            LogUtils.log("video view state onPlayProgress");
            if (playListener != null) {
                playListener.onPlayProgress(currentPosition, duration, bufferPercentage);
            }
        }

        @Override
        public void onPlayCompletion() {
            LogUtils.log("video view state onPlayCompletion");
            if (playListener != null) {
                playListener.onPlayCompletion();
            }
        }

        @Override
        public void onPause() {
            LogUtils.log("video view state onPause");
            if (playListener != null) {
                playListener.onPause();
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            LogUtils.log("video view state onError");
            hideLoading();
            if (playListener != null) {
                playListener.onError(errorCode, errorMsg);
            }
        }

        @Override
        public void onVideoSizeChange(int videoWidth, int videoHeight) {
            LogUtils.log("video view state onVideoSizeChange");
            // The surface is resized before the outside listener hears of the new size.
            syncHolderSize(videoWidth, videoHeight);
            if (playListener != null) {
                playListener.onVideoSizeChange(videoWidth, videoHeight);
            }
        }
    };


    /**
     * Replaces any earlier listener rather than adding to it. Passing null stops the relaying.
     */
    @Override
    public void registerPlayListener(ISSVideoPlayListener listener) {
        this.playListener = listener;
    }


    @Override
    public void activityResume() {
        if (player != null) {

            player.activityResume();
        }
    }

    @Override
    public void activityPause() {
        if (player != null) {

            player.activityPause();
        }
    }

    @Override
    public void changeSpeed(float speed) {
        if (player != null) {

            player.changeSpeed(speed);
        }
    }

    @Override
    public float getSpeed() {
        if (player != null) {

            return player.getSpeed();
        }
        // With no player, a speed of 0 is reported rather than a normal-rate value.
        return 0;
    }

    @Override
    public void closeVolume() {
        if (player != null) {

            player.closeVolume();
        }
    }

    @Override
    public void openVolume() {
        if (player != null) {

            player.openVolume();
        }
    }

    @Override
    public boolean isCloseVolume() {
        if (player != null) {

            return player.isCloseVolume();
        }
        return false;
    }

    @Override
    public void setLoopingPlay(boolean loop) {
        if (player != null) {

            player.setLoopingPlay(loop);
        }
    }

    @Override
    public boolean isLoopingPlay() {
        if (player != null) {

            return player.isLoopingPlay();
        }
        return false;
    }


    /**
     * Throwables are swallowed, so a failure in the spinner never breaks the playback callback
     * that called this.
     */
    private void showLoading() {
        try {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            if (loadingAnimator == null) {
                // One full turn every 1500 ms at constant speed, repeating until cancelled.
                loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
                loadingAnimator.setDuration(1500);
                loadingAnimator.setInterpolator(new LinearInterpolator());
                loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }
            // This stops repeated show calls, for example a stall during a seek, from snapping the
            // spinner back to 0 degrees.
            if (loadingAnimator.isRunning()) return;
            loadingAnimator.start();
        } catch (Throwable throwable) {
            // ignored
        }
    }

    /**
     * Can be called any number of times; when nothing is shown it only sets the view to gone
     * again.
     */
    private void hideLoading() {
        try {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (loadingAnimator != null) {
                loadingAnimator.cancel();
                // The cancelled animator is dropped, so the next showLoading builds a fresh one
                // that starts from 0 degrees.
                loadingAnimator = null;
            }
        } catch (Throwable throwable) {
            // ignored
        }
    }
}
