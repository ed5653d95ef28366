package com.ss.union.game.sdk.core.realName.presenter;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;

import org.json.JSONObject;

public class RealNamePresenter extends BasePresenter<RealNameContract.RealNameView> {
    private static final String PATH_DEVICE_REAL_NAME = "/game_sdk/light_game/real_name/device";
    private static final String PATH_ACCOUNT_REAL_NAME = "/game_sdk/light_game/real_name/account";

    /**
     * 设备实名（未登录）
     */
    public void requestDeviceRealName(String idNumber, String name) {
        CoreNetClient.post(LGUris.path(PATH_DEVICE_REAL_NAME))
                .param("app_id", AppIdManager.lgAppID())
                .param("device_id", AppLogManager.getInstance().getDid())
                .param("id_number", idNumber)
                .param("name", name)
                .api(new RealNameNetCallback(false));
    }

    /**
     * 账号实名（已登录）
     */
    public void requestAccountRealName(String idNumber, String name) {
        CoreNetClient.post(LGUris.path(PATH_ACCOUNT_REAL_NAME))
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken())
                .param("id_number", idNumber)
                .param("name", name)
                .api(new RealNameNetCallback(true));
    }

    private class RealNameNetCallback extends ICoreNetCallback<JSONObject, ACoreRequestPost> {
        private final boolean account;

        RealNameNetCallback(boolean account) {
            this.account = account;
        }

        @Override
        public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
            super.onNetError(request, netResponse);
            onFailure(netResponse.code(), netResponse.message());
        }

        @Override
        public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
            super.onNetSuccess(request, netResponse);
            JSONObject body = netResponse.data;
            JSONObject data = body == null ? null : body.optJSONObject("data");
            if (body != null && "success".equals(body.optString("message")) && data != null) {
                onSuccess(data.optBoolean("is_adult"));
            } else if (body != null) {
                onFailure(body.optInt("error_code", -1), body.optString("error_msg"));
            } else {
                onFailure(-1, "");
            }
        }

        private void onSuccess(boolean isAdult) {
            if (account) {
                User user = LGAccountDataUtil.getCurrentUserLocal();
                if (user != null) {
                    user.identify_validated = true;
                    LGAccountDataUtil.saveUserData(user);
                }
            }
            if (mView == null) {
                return;
            }
            if (account) {
                mView.onAccountRealNameSuccess(true, isAdult);
            } else {
                mView.onDeviceRealNameSuccess(true, isAdult);
            }
        }

        private void onFailure(int code, String msg) {
            if (mView == null) {
                return;
            }
            if (account) {
                mView.onAccountRealNameFailure(code, msg);
            } else {
                mView.onDeviceRealNameFailure(code, msg);
            }
        }
    }
}
