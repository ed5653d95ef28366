package com.ss.union.game.sdk.core.realName.presenter;

import com.ss.union.game.sdk.common.mvp.BaseView;

public interface RealNameContract {

    interface RealNameView extends BaseView {
        void onDeviceRealNameSuccess(boolean isServer, boolean isAdult);

        void onDeviceRealNameFailure(int code, String msg);

        void onAccountRealNameSuccess(boolean isServer, boolean isAdult);

        void onAccountRealNameFailure(int code, String msg);
    }
}
