package com.ss.union.game.sdk.core.video.in;

/**
 * 播放状态回调
 */
public interface ISSVideoPlayListener {

    void onPreparing();

    void onPrepared();

    void onBufferingUpdate(int percent);

    void onBlockStart();

    void onBlockEnd();

    void onSeekStart();

    void onSeekEnd();

    void onPlay();

    void onPlayProgress(int currentPosition, int duration, int bufferPercentage);

    void onPlayCompletion();

    void onPause();

    void onError(int errorCode, String errorMsg);

    void onVideoSizeChange(int videoWidth, int videoHeight);
}
