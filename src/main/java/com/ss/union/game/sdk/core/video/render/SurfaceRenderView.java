package com.ss.union.game.sdk.core.video.render;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基于 SurfaceView 的渲染视图
 */
class SurfaceRenderView implements IRenderView, SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private IRenderCallback renderCallback;

    @Override
    public View createView(Context context) {
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        return surfaceView;
    }

    @Override
    public void setOnRenderCallback(IRenderCallback callback) {
        renderCallback = callback;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public void resetRenderSize(int width, int height) {
        if (surfaceView == null) {
            return;
        }
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            surfaceView.setLayoutParams(params);
        }
    }

    @Override
    public boolean isAvailable() {
        return surfaceHolder != null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (renderCallback != null) {
            renderCallback.onRenderViewAvailable();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (renderCallback != null) {
            renderCallback.onRenderViewChange(width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (renderCallback != null) {
            renderCallback.onRenderViewDestroyed();
        }
    }
}
