package com.ss.union.game.sdk.feedback.picture.wall;

import java.util.ArrayList;

/**
 * 图片墙参数
 */
public class PictureWallParams {
    public ArrayList<String> picturePaths;
    public int initPosition;
    public boolean showDelete;
}
