package com.ss.union.game.sdk.feedback.picture.select;

import androidx.core.content.FileProvider;

/**
 * 拍照时交给相机应用写入照片的文件地址（单独的类名，避免与接入方自己的 FileProvider 在清单合并时冲突）
 */
public class PictureFileProvider extends FileProvider {

    static final String AUTHORITY_SUFFIX = ".lg_feedback_picture";
}
