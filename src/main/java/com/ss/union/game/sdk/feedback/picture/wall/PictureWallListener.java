package com.ss.union.game.sdk.feedback.picture.wall;

import java.util.List;

/**
 * 图片墙关闭时的结果：剩下的图片和删除的图片
 */
public interface PictureWallListener {

    void onResult(List<String> paths, List<String> delete);
}
