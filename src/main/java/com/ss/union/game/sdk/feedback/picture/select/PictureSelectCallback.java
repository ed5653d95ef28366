/*
 * Callbacks for loading, showing and compressing a selected picture. Every method is an empty
 * default, so subclasses override only the events they need.
 */
package com.ss.union.game.sdk.feedback.picture.select;

import java.io.File;

public abstract class PictureSelectCallback {
    public void onOriginalLoaded(File file) {
    }

    public void onShown() {
    }

    public void onOriginalLoadFailed(String message, Throwable error) {
    }

    public void onShowFailed(Throwable error) {
    }


    public void onCompressed(File file) {
    }

    public void onCompressStart() {
    }

    public void onCompressFailed(Throwable error) {
    }
}
