package com.ss.union.game.sdk.feedback.picture.select;

import java.io.File;

public abstract class PictureSelectCallback {
    public void onPictureSelected(File file) {
    }

    public void onAlbumSelected() {
    }

    public void onError(String type, Throwable error) {
    }

    public void onFailure(Throwable error) {
    }


    public void onPhotoTaken(File file) {
    }

    public void onTakePhotoSelected() {
    }

    public void onTakePhotoError(Throwable error) {
    }
}
