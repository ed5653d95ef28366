package com.ss.union.game.sdk.core.realName;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.dialog.callback.StandardDialogListenerAdapter;
import com.ss.union.game.sdk.core.realName.callback.LGRealNameCallback;
import com.ss.union.game.sdk.core.realName.fragment.RealNameFragment;
import com.ss.union.game.sdk.realname.RealNameDialogs;

public class LGRealNameManagerImpl implements LGRealNameManager {
    private static final LGRealNameManagerImpl INSTANCE = new LGRealNameManagerImpl();

    private LGRealNameCallback globalCallback;

    private LGRealNameManagerImpl() {
    }

    public static LGRealNameManagerImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void realNameAuth(LGRealNameCallback callback) {
        realNameAuth(RealNameFragment.KEY_TYPE_REAL_NAME_INVOKE_OUTER, callback);
    }

    /**
     * 拉起实名：需要时先展示登录 / 继续实名的选择弹窗，再进入实名页
     *
     * @param type 实名来源，见 RealNameFragment 的类型
     */
    public void realNameAuth(final int type, final LGRealNameCallback callback) {
        LogUtils.log("realNameAuth type = " + type);
        if (RealNameDialogs.shouldShowRealNameDialog(type)) {
            RealNameDialogs.showRealNameDialog(type, new StandardDialogListenerAdapter() {
                @Override
                public boolean onWeaknessBtnClick(BaseFragment fragment) {
                    fragment.navigation(RealNameFragment.newInstance(type, true, callback));
                    return true;
                }

                @Override
                public boolean onCloseClick(BaseFragment fragment) {
                    if (callback != null) {
                        callback.onFail(-1004, "取消实名认证");
                    }
                    return super.onCloseClick(fragment);
                }
            });
        } else {
            RealNameFragment.show(type, callback);
        }
    }

    @Override
    public void setGlobalRealNameCallback(LGRealNameCallback callback) {
        this.globalCallback = callback;
    }

    public void globalRealNameSuccess(boolean isServer, boolean isAdult) {
        LogUtils.log("globalRealNameSuccess isServer = " + isServer + ", isAdult = " + isAdult);
        if (globalCallback != null) {
            globalCallback.onSuccess(isServer, isAdult);
        }
    }

    public void globalRealNameFail(int code, String msg) {
        LogUtils.log("globalRealNameFail code = " + code + ", msg = " + msg);
        if (globalCallback != null) {
            globalCallback.onFail(code, msg);
        }
    }
}
