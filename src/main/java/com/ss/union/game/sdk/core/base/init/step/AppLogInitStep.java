package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;

/**
 * AppLog 设备注册，拿到设备ID后进入下一步
 */
public class AppLogInitStep extends BaseInitStep {

    @Override
    protected void init() {
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String oldDeviceId, String newDeviceId) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        next();
                    }
                });
            }
        });
        AppLogManager.getInstance().init(GlobalApplicationUtils.getContext());
    }
}
