package com.ss.union.game.sdk.v.core.keepalive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveHelper;
import com.ss.union.game.sdk.v.core.keepalive.KeepAliveLogger;
import com.ss.union.game.sdk.v.core.keepalive.VPackageUtils;

/**
 * 摸摸鱼未运行时，提示玩家启动摸摸鱼
 */
public class TryStartVFragment extends BaseFragment<TryStartVFragment.Callback, BasePresenter> {
    // 设备上摸摸鱼支持广告的最低版本
    public static final int MIN_V_APP_VERSION = 11620;
    private static final int CHECK_ALIVE_TIMES = 10;
    private static final long CHECK_ALIVE_INTERVAL_MS = 500;

    private View closeButton;
    private View startButton;
    private boolean closed;

    public static void show(Callback callback) {
        TryStartVFragment fragment = new TryStartVFragment();
        fragment.setCallback(callback);
        new OperationBuilder(fragment).animation(OperationBuilder.Animation.NONE).show();
    }

    @Override
    protected boolean initArgument(Bundle bundle) {
        return true;
    }

    @Override
    protected String getLayoutName() {
        return "v_fragment_try_start_v";
    }

    @Override
    protected void initView() {
        closeButton = findViewById("v_fragment_try_start_v_close");
        startButton = findViewById("v_fragment_try_start_v_start");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeepAliveLogger.log("TryStartVFragment close");
                closed = true;
                back();
                if (getCallback() != null) {
                    getCallback().onClosed();
                }
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVApp();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    private void startVApp() {
        Context context = getContext().getApplicationContext();
        if (getVAppVersion(context) < MIN_V_APP_VERSION) {
            KeepAliveLogger.log("TryStartVFragment v app version is low");
            back();
            if (getCallback() != null) {
                getCallback().remindUpdateVApp();
            }
            return;
        }
        KeepAliveLogger.log("TryStartVFragment start v app");
        startButton.setEnabled(false);
        if (!KeepAliveHelper.newInstance().startKeepAlive(context)) {
            finishStart(false);
            return;
        }
        checkAlive(context, 0);
    }

    // 拉起摸摸鱼后等待保活连接建立
    private void checkAlive(final Context context, final int times) {
        if (KeepAliveHelper.newInstance().isBinderAlive(context)) {
            finishStart(true);
        } else if (times >= CHECK_ALIVE_TIMES) {
            finishStart(false);
        } else {
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!closed) {
                        checkAlive(context, times + 1);
                    }
                }
            }, CHECK_ALIVE_INTERVAL_MS);
        }
    }

    private void finishStart(boolean success) {
        KeepAliveLogger.log("TryStartVFragment start v app result " + success);
        back();
        if (getCallback() != null) {
            if (success) {
                getCallback().startVSuccess();
            } else {
                getCallback().onClosed();
            }
        }
    }

    private int getVAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(VPackageUtils.getMmyPkg(), 0).versionCode;
        } catch (Throwable e) {
            return -1;
        }
    }

    public interface Callback {
        void onClosed();

        void startVSuccess();

        void remindUpdateVApp();
    }
}
