package com.ss.union.game.sdk.core.video.in;

import android.net.Uri;

/**
 * 播放控制
 */
public interface ISSVideoPlayControl {

    void setVideoPath(String videoPath);

    void setVideoURI(Uri uri);

    String getVideoPath();

    void playOrPause();

    void start();

    void stop();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);

    boolean isPlaying();

    boolean isPrepared();

    boolean isSeeking();

    boolean isComplete();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekTo();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoWidgetWidth();

    int getVideoWidgetHeight();

    void resetHolderSize(int width, int height);

    void registerPlayListener(ISSVideoPlayListener listener);

    void activityResume();

    void activityPause();

    void changeSpeed(float speed);

    float getSpeed();

    void closeVolume();

    void openVolume();

    boolean isCloseVolume();

    void setLoopingPlay(boolean looping);

    boolean isLoopingPlay();
}
