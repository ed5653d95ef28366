package com.ss.union.game.sdk.account.fragment.normal;

import com.ss.union.game.sdk.account.fragment.base.BaseNormalFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * 其他方式登录页
 */
public class NormalLoginFragment extends BaseNormalFragment {
    public static void launch(BaseFragment fragment, boolean showCloseBtn) {
        show(fragment, new NormalLoginFragment(), showCloseBtn);
    }

    @Override
    protected int getLoginType() {
        return 1;
    }

    @Override
    protected String getTitleTextKey() {
        return "lg_login_area_login_game";
    }
}
