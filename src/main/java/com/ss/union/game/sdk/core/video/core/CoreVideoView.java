/*
 * Plays one video URI through an Android MediaPlayer that draws onto a render view created by
 * RenderViewManager. Two fields drive it: currentState is the stage the player has actually
 * reached, and targetState is what callers last asked for. Requests made too early, such as start,
 * seek or stop while the player is missing or preparing, are recorded and carried out when the
 * render surface becomes available or the player reports prepared. MediaPlayer callbacks update
 * both states and forward events to the registered ISSVideoPlayListener, and a Handler reports
 * progress about once a second while playback runs.
 */
package com.ss.union.game.sdk.core.video.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.union.game.sdk.core.video.in.ISSVideoPlayListener;
import com.ss.union.game.sdk.core.video.in.ISSVideoPlayControl;
import com.ss.union.game.sdk.core.video.render.IRenderView;
import com.ss.union.game.sdk.core.video.render.RenderViewManager;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.io.IOException;

public class CoreVideoView extends FrameLayout implements ISSVideoPlayControl {
    private static final String TAG = "CoreVideoView";
    /**
     * Stage the MediaPlayer has really reached, one of the STATE_ constants; isInPlaybackState
     * reads it to decide whether calls on the player are allowed.
     */
    private int currentState;
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETE = 5;
    private static final int STATE_STOPPED = 6;
    /**
     * Last percentage from the buffering callback, raised to 100 when above 95; reset to 0 each
     * time openVideo builds a player.
     */
    private int bufferPercentage;
    /**
     * Cached length in ms; -1 means unknown and is set on every openVideo and on every query made
     * outside playback state.
     */
    private int duration;
    private boolean prepared ;
    /**
     * Position in ms asked for before the player could seek; onPrepared applies it, and 0 means
     * nothing is pending.
     */
    private int seekWhenPrepared;
    private boolean seeking;
    /**
     * Target requested by callers; openVideo only proceeds when it is STATE_PLAYING, and
     * STATE_STOPPED marks a stop asked for while preparing.
     */
    private int targetState = STATE_IDLE;
    /**
     * Kept so that a player newly built by openVideo starts muted when the caller muted earlier.
     */
    private boolean closeVolume;
    private Uri videoUri;
    private Context context;
    private int videoWidth;
    private int videoHeight;

    /**
     * Size from the last onMeasure or resetHolderSize; stays 0 until either runs.
     */
    private int widgetWidth;
    private int widgetHeight;
    /**
     * Kept so each new player gets the caller's looping choice.
     */
    private boolean loopingPlay;

    private MediaPlayer mediaPlayer;
    private IRenderView renderView;
    private ISSVideoPlayListener playListener;

    public CoreVideoView(Context context) {
        this(context, null);
    }

    public CoreVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoreVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepared = false;
        seeking = false;
        closeVolume = false;
        loopingPlay = false;
        this.context = context;
        this.setBackgroundColor(Color.BLACK);
        // Runs after context is stored, because init hands context to the render view it creates.
        init();
    }

    private void init() {
        LogUtils.log("start init");
        videoWidth = 0;
        videoHeight = 0;
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        // Frames can only be shown once this view reports a surface, so most playback set-up is
        // driven by its callback below.
        renderView = RenderViewManager.createRenderView();
        View renderUIView = renderView.createView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.addView(renderUIView, layoutParams);
        // Surface lifecycle: on available, attach the existing player or open one; on destroyed,
        // pause and detach.
        renderView.setOnRenderCallback(new IRenderView.IRenderCallback() {
            public void onRenderViewAvailable() {
                LogUtils.log("onRenderViewAvailable");
                if (mediaPlayer != null) {
                    // A SurfaceHolder is used when present and a raw Surface only otherwise, the
                    // same choice openVideo makes.
                    if (renderView.getSurfaceHolder() != null) {
                        LogUtils.log("mMediaPlayer.setSurfaceViewHolder");
                        mediaPlayer.setDisplay(renderView.getSurfaceHolder());
                    } else if (renderView.getSurface() != null) {
                        LogUtils.log("mMediaPlayer.setTextureViewSurface");
                        mediaPlayer.setSurface(renderView.getSurface());
                    }

                    // A start() made while no surface existed left targetState at PLAYING without
                    // playing; it is finished here.
                    if (targetState == STATE_PLAYING) {
                        start();
                    }
                } else {
                    LogUtils.log("mMediaPlayer = null, try open video");
                    // Covers setVideoURI or start() called before a surface existed, where
                    // openVideo returned early; this retries now that one exists.
                    openVideo();
                }
            }

            public void onRenderViewChange(int width, int height) {
                LogUtils.log("onRenderViewChange mVideoWidth = " + videoWidth + " mVideoHeight = " + videoHeight);
            }

            public void onRenderViewDestroyed() {
                LogUtils.log("onRenderViewDestroyed");
                if (mediaPlayer != null) {
                    // targetState is left as it was, so if the caller wanted playback the next
                    // onRenderViewAvailable starts it again.
                    if (isPlaying()) {
                        mediaPlayer.pause();
                        currentState = STATE_PAUSED;
                    }
                    // Both display forms are cleared; any failure is swallowed so surface teardown
                    // continues.
                    try {
                        mediaPlayer.setDisplay(null);
                        mediaPlayer.setSurface(null);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for getVideoWidgetWidth and getVideoWidgetHeight.
        widgetWidth = getMeasuredWidth();
        widgetHeight = getMeasuredHeight();
    }

    /**
     * 设置视频地址
     *
     * @param videoPath 视频地址
     */
    public void setVideoPath(String videoPath) {
        LogUtils.log("setVideoPath String");
        setVideoURI(Uri.parse(videoPath));
    }

    /**
     * 设置视频Uri
     *
     * @param uri 视频Uri
     */
    public void setVideoURI(Uri uri) {
        LogUtils.log("setVideoPath uri");
        videoUri = uri;
        // A new source drops any seek recorded for the previous one.
        seekWhenPrepared = 0;
        // openVideo returns quietly unless a surface exists and targetState is PLAYING, so setting
        // a URI alone does not load it; a later start() or surface callback does.
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * 获取视频地址
     */
    public String getVideoPath() {
        return videoUri == null ? null : videoUri.toString();
    }

    /**
     * 播放/暂停
     */
    public void playOrPause() {
        if (isPlaying()) {
            LogUtils.log("playOrPause pause");
            pause();
        } else {
            LogUtils.log("playOrPause play");
            start();
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        // The target is recorded first so that, when the player or surface is not ready,
        // onPrepared or onRenderViewAvailable can complete the start later.
        targetState = STATE_PLAYING;

        // 如果已经在播放，不再处理
        if (currentState == STATE_PLAYING) {
            LogUtils.log("start, mCurrentState = playing, return");
            return;
        }

        // Needs both a prepared player and an available surface. Otherwise it only opens a player
        // when none exists; a player already preparing will call start() itself from onPrepared.
        if (isInPlaybackState() && isRenderViewAvailable()) {
            LogUtils.log("start, isInPlaybackState=true, start play");
            requestAudioFocus();
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            if (playListener != null) {
                playListener.onPlay();
            }
            // The first progress tick comes after 100 ms; the handler then reschedules itself
            // every MSG_PROGRESS_DELAY.
            progressHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_PROGRESS, 100L);
        } else {
            LogUtils.log("start wait isInPlaybackState = true");
            if (mediaPlayer == null) {
                openVideo();
            }
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        LogUtils.log("stop");
        releasePlayer(true);
    }

    /**
     * needStop true is a caller's stop; false comes from openVideo replacing the player and keeps
     * targetState, so the new player still plays.
     */
    private void releasePlayer(boolean needStop) {
        if (mediaPlayer != null) {
            // A stop during preparation is deferred: STATE_STOPPED makes onPrepared call stop()
            // again once currentState is PREPARED, and then the release goes ahead.
            if (needStop && currentState == STATE_PREPARING) {
                LogUtils.log("mediaPlayer is preparing wait release");
                targetState = STATE_STOPPED;
                return;
            }
            LogUtils.log("release");
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (needStop) {
                targetState = STATE_IDLE;
            }

            videoWidth = 0;
            videoHeight = 0;
            // Pending ticks are dropped so the handler does not poll a released player.
            removeProgressMessages();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Recorded before the state checks, so a pause asked for before preparation keeps
        // onPrepared from starting playback.
        targetState = STATE_PAUSED;

        if (currentState == STATE_PAUSED) {
            LogUtils.log("pause, mCurrentState = paused, return");
            return;
        }
        if (isInPlaybackState()) {
            LogUtils.log("pause, isInPlaybackState=true, start pause");
            // A prepared player that was never started is not paused on the MediaPlayer, yet the
            // state still moves to PAUSED.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (playListener != null) {
                playListener.onPause();
            }
            currentState = STATE_PAUSED;

        } else {
            LogUtils.log("pause wait isInPlaybackState = true");
        }
    }

    /**
     * 获取视频总长度
     */
    public int getDuration() {
        // Only a positive value is cached; a 0 or -1 from the player is asked for again on the
        // next call.
        if (isInPlaybackState()) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
        } else {
            duration = -1;
        }
        return duration;
    }

    /**
     * 获取当前播放位置
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 跳转到指定位置
     */
    public void seekTo(int msec) {
        // In playback state it seeks now and sets seeking until onSeekComplete clears it.
        // Otherwise the position is stored: seekTo(5000) while preparing stores 5000, and
        // onPrepared then calls seekTo(5000), which runs at once and resets the store to 0.
        if (isInPlaybackState()) {
            LogUtils.log("seekTo, isInPlaybackState=true, seekTo pos = " + msec);
            seeking = true;
            if (playListener != null) {
                playListener.onSeekStart();
            }
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
            LogUtils.log("seekTo, isInPlaybackState=false, record pos = " + msec);
        }
    }

    @Override
    public void changeSpeed(float speed) {
    }

    @Override
    public float getSpeed() {
        return 1.0F;
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        // False without touching the MediaPlayer whenever there is no player or it is idle,
        // preparing or in error.
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public boolean isComplete() {
        return currentState == STATE_COMPLETE;
    }

    /**
     * 获取缓冲区百分比
     */
    public int getBufferPercentage() {
        // Reports 0 once the player is released, even though the stored value is kept.
        if (mediaPlayer != null) {
            return bufferPercentage;
        } else {
            return 0;
        }
    }

    public boolean canPause() {
        return prepared;
    }

    public boolean canSeekTo() {
        return prepared;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidgetWidth() {
        // Falls back to the current measured size when no positive size has been stored.
        return widgetWidth > 0 ? widgetWidth : getMeasuredWidth();
    }

    public int getVideoWidgetHeight() {
        return widgetHeight > 0 ? widgetHeight : getMeasuredHeight();
    }

    /**
     * 重设渲染视图及控件的大小
     */
    public void resetHolderSize(int width, int height) {
        // Resizes the render view and forces this view's measured size; the stored size is what
        // getVideoWidgetWidth and getVideoWidgetHeight return afterwards.
        if (renderView != null) {
            renderView.resetRenderSize(width, height);
        }

        widgetWidth = width;
        widgetHeight = height;
        setMeasuredDimension(width, height);
    }

    public void registerPlayListener(ISSVideoPlayListener listener) {
        playListener = listener;
    }

    /**
     * Resumes only when activityPause left targetState at PLAYING and the player reports a
     * positive duration.
     */
    public void activityResume() {
        LogUtils.log("activity call resume");
        if (isInPlaybackState()
                && mediaPlayer.getDuration() > 0
                && targetState == STATE_PLAYING) {
            LogUtils.log("video is pause, mTargetState=playing, start play");
            start();
        } else {
            LogUtils.log("don't need to replay video");
        }
    }

    /**
     * Asks for full audio focus on the music stream, with no focus-change listener, through the
     * application context; any failure is ignored so playback still proceeds.
     */
    private void requestAudioFocus() {
        try {
            // 获取音频管理器
            AudioManager am = (AudioManager) GlobalApplicationUtils.getContext().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Throwable t) {
            // do nothing
        }
    }

    /**
     * Called from the host's pause. pause() sets targetState to PAUSED, so PLAYING is written back
     * afterwards so that activityResume knows to restart. When the video was not playing, PAUSED
     * keeps activityResume from starting it.
     */
    public void activityPause() {
        LogUtils.log("activity call pause ");
        if (isInPlaybackState()
                && mediaPlayer.isPlaying()) {
            LogUtils.log("video is playing, pause video");
            pause();
            currentState = STATE_PAUSED;
            targetState = STATE_PLAYING;
        } else {
            targetState = STATE_PAUSED;
            LogUtils.log("video is not playing, don't need pause video");
        }
    }


    /**
     * Mutes the current player, if any, and is remembered for players built later.
     */
    public void closeVolume() {
        closeVolume = true;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
        }
    }

    /**
     * Restores full volume on the current player and clears the flag so later players are not
     * muted.
     */
    public void openVolume() {
        closeVolume = false;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1f, 1f);
        }
    }

    public boolean isCloseVolume() {
        return closeVolume;
    }

    /**
     * Applies to the current player, if any, and openVideo applies it to later ones.
     */
    public void setLoopingPlay(boolean looping) {
        loopingPlay = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public boolean isLoopingPlay() {
        return loopingPlay;
    }

    private void openVideo() {
        LogUtils.log("openVideo");
        // A URI, a render view and one of its surface forms are all required; a call without them
        // does nothing and is retried from the surface callback.
        if (videoUri == null || renderView == null || (renderView.getSurface() == null && renderView.getSurfaceHolder() == null)) {
            LogUtils.log("openVideo, not ready, go return");
            return;
        }
        if (targetState != STATE_PLAYING) {
            LogUtils.log("openVideo, mTargetState != STATE_PLAYING, go return");
            return;
        }
        LogUtils.log("openVideo: " + videoUri.toString());
        // Broadcasts a pause command with the music service command action before taking over
        // audio.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        // Frees any previous player while keeping targetState at PLAYING for the new one.
        releasePlayer(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            // Reset so that getDuration reads the new source.
            duration = -1;
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            bufferPercentage = 0;

            // setDataSource and the calls after it may throw; every catch below sets ERROR and
            // runs errorListener, which tells the listener and releases the player.
            mediaPlayer.setDataSource(context, videoUri);
            if (renderView.getSurfaceHolder() != null) {
                mediaPlayer.setDisplay(renderView.getSurfaceHolder());
            } else if (renderView.getSurface() != null) {
                mediaPlayer.setSurface(renderView.getSurface());
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // A fresh player starts with full volume and no looping, so the saved choices are
            // applied again here.
            if (closeVolume) {
                mediaPlayer.setVolume(0f, 0f);
            }
            mediaPlayer.setLooping(loopingPlay);

            mediaPlayer.prepareAsync();
            // While PREPARING, isInPlaybackState is false, so start, pause and seekTo only record
            // their requests.
            currentState = STATE_PREPARING;
            prepared = false;
            if (playListener != null) {
                playListener.onPreparing();
            }
            LogUtils.log("onPreparing");
        } catch (IOException ex) {
            Log.w(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (Throwable ex) {
            Log.w(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Ignores callbacks that arrive after release, when mediaPlayer is null, and tells the
     * listener only when the size really changes.
     */
    private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            LogUtils.log("onVideoSizeChanged w = " + width + " h = " + height);
            if (mediaPlayer == null) {
                return;
            }
            int newVideoWidth = mp.getVideoWidth();
            int newVideoHeight = mp.getVideoHeight();

            if (newVideoWidth != videoWidth || newVideoHeight != videoHeight) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();

                if (playListener != null) {
                    playListener.onVideoSizeChange(videoWidth, videoHeight);
                }
            }
        }
    };

    /**
     * Order matters: a deferred stop first, then the listener, the prepared flag and size, then a
     * deferred seek, then a deferred start.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            LogUtils.log("MediaPlayer is onPrepared");

            if (targetState == STATE_STOPPED) {
                LogUtils.log("target state is stop go to stop");
                // Now that currentState is PREPARED, releasePlayer(true) releases at once instead
                // of deferring again.
                stop();
                return;
            }

            if (playListener != null) {
                playListener.onPrepared();
            }
            prepared = true;

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            // Runs after currentState became PREPARED, so seekTo seeks right away rather than
            // storing the position again.
            int seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    /**
     * Both states become COMPLETE. isInPlaybackState stays true, and targetState is no longer
     * PLAYING, so onRenderViewAvailable will not restart by itself.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            LogUtils.log("onCompletion");
            currentState = STATE_COMPLETE;
            targetState = STATE_COMPLETE;

            if (playListener != null) {
                playListener.onPlayCompletion();
            }

            removeProgressMessages();
        }
    };

    /**
     * The message checks extra first, then what. For example, what=1 and extra=MEDIA_ERROR_IO
     * (-1004) gives the network-error text followed by "(1,-1004)".
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtils.log("onError " + what + " " + extra);

            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            if (playListener != null) {
                String errorDes = "视频播放失败, ";
                if (extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    errorDes += "网络出错";
                } else {
                    if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                        errorDes += "抱歉，该视频不适合在此设备上播放。";
                    } else {
                        errorDes += "无法播放此视频。";
                    }
                }
                errorDes += "(" + what + "," + extra + ")";
                playListener.onError(what, errorDes);
                LogUtils.log("error: " + errorDes);
            }

            removeProgressMessages();
            // currentState is ERROR, not PREPARING, so the release happens at once and targetState
            // goes back to IDLE.
            releasePlayer(true);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            LogUtils.log("onBufferingUpdate " + percent);

            // A reported 97 is stored and passed on as 100.
            if (percent > 95) {
                percent = 100;
            }
            bufferPercentage = percent;

            if (playListener != null) {
                playListener.onBufferingUpdate(percent);
            }
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            LogUtils.log("onInfo " + what + " " + extra);
            if (playListener != null) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        LogUtils.log("onBlockStart");
                        playListener.onBlockStart();
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        LogUtils.log("onBlockEnd");
                        playListener.onBlockEnd();
                        break;
                    default:
                        break;
                }
            }
            // false leaves the info event unconsumed.
            return false;
        }
    };

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            LogUtils.log("onSeekComplete");
            // Clears the flag set by seekTo and tells the listener the seek has ended.
            seeking = false;
            if (playListener != null) {
                playListener.onSeekEnd();
            }
        }
    };

    /**
     * True for PREPARED, PLAYING, PAUSED and COMPLETE with a live player; these are the states in
     * which player calls are allowed.
     */
    private boolean isInPlaybackState() {
        return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    private boolean isRenderViewAvailable() {
        return renderView != null && renderView.isAvailable();
    }

    private static final int MSG_WHAT_UPDATE_PROGRESS = 1;
    private static final long MSG_PROGRESS_DELAY = 1000L;

    private void removeProgressMessages() {
        // 移除进度
        progressHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that created the
     * view. Each tick ends the chain when there is no listener or nothing is playing; otherwise it
     * reports and posts the next tick. start() begins a new chain.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (playListener == null || !isPlaying()) {
                return;
            }
            if (msg.what == MSG_WHAT_UPDATE_PROGRESS) {
                int position = getCurrentPosition();
                int duration = getDuration();
                int bufferPercentage = getBufferPercentage();
                // A position of 0 or below is reported as 0.
                if (position > 0) {
                    playListener.onPlayProgress(position, duration, bufferPercentage);
                } else {
                    playListener.onPlayProgress(0, duration, bufferPercentage);
                }
                progressHandler.sendEmptyMessageDelayed(MSG_WHAT_UPDATE_PROGRESS, MSG_PROGRESS_DELAY);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The excluded keys skip the handling below and go straight to the superclass.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && isKeyCodeSupported) {
            // Headset hook and play/pause toggle playback and consume the event.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    start();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying()) {
                pause();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
