package com.ss.union.game.sdk.core.video.render;

/**
 * 渲染视图的创建
 */
public class RenderViewManager {

    public static IRenderView createRenderView() {
        return new SurfaceRenderView();
    }
}
