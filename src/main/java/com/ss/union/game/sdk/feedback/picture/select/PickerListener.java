package com.ss.union.game.sdk.feedback.picture.select;

/**
 * 选图方式：相册或拍照
 */
public interface PickerListener {

    void onChooseAlbum();

    void onTakePhoto();
}
