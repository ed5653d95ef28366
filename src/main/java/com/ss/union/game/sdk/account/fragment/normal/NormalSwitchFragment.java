package com.ss.union.game.sdk.account.fragment.normal;

import com.ss.union.game.sdk.account.fragment.base.BaseNormalFragment;
import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;

/**
 * 其他方式切换账号页
 */
public class NormalSwitchFragment extends BaseNormalFragment {
    public static void launch(BaseFragment fragment, boolean showCloseBtn) {
        show(fragment, new NormalSwitchFragment(), showCloseBtn);
    }

    @Override
    protected int getLoginType() {
        return 3;
    }

    @Override
    protected String getTitleTextKey() {
        return !LGAccountDataUtil.isLogined() ? "lg_login_switch_account_from_visitor_limit" : "lg_login_switch_account";
    }
}
