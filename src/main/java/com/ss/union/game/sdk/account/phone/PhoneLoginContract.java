package com.ss.union.game.sdk.account.phone;

import com.ss.union.game.sdk.common.mvp.BaseView;
import com.ss.union.game.sdk.common.mvp.IPresenter;
import com.ss.union.game.sdk.core.base.account.model.User;

/**
 * 手机号验证码登录
 */
public interface PhoneLoginContract {

    interface PhoneLoginViewContract extends BaseView {

        void onSendCodeSuccess(String phone, String area, int retryTime);

        void onSendCodeFail(int code, String msg);

        void onLoginSuccess(User user);

        void onLoginFail(int code, String msg);
    }

    interface PhoneLoginPresenterContract extends IPresenter<PhoneLoginViewContract> {

        void requestSmsCode(String phone, String area);

        void login(String phone, String area, String code);
    }
}
