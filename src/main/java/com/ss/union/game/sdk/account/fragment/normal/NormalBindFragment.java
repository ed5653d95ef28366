package com.ss.union.game.sdk.account.fragment.normal;

import com.ss.union.game.sdk.account.fragment.base.BaseNormalFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * 其他方式绑定页
 */
public class NormalBindFragment extends BaseNormalFragment {
    public static void launch(BaseFragment fragment, boolean showCloseBtn) {
        show(fragment, new NormalBindFragment(), showCloseBtn);
    }

    @Override
    protected int getLoginType() {
        return 2;
    }

    @Override
    protected String getTitleTextKey() {
        return "lg_login_bind_account";
    }
}
