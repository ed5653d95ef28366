package com.ss.union.game.sdk.core.video.render;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * 视频渲染视图
 */
public interface IRenderView {

    View createView(Context context);

    void setOnRenderCallback(IRenderCallback callback);

    /**
     * SurfaceView 渲染时的 holder，其它渲染方式返回 null
     */
    SurfaceHolder getSurfaceHolder();

    /**
     * TextureView 渲染时的 surface，其它渲染方式返回 null
     */
    Surface getSurface();

    void resetRenderSize(int width, int height);

    boolean isAvailable();

    interface IRenderCallback {

        void onRenderViewAvailable();

        void onRenderViewChange(int width, int height);

        void onRenderViewDestroyed();
    }
}
