package com.ss.union.game.sdk.nick.net;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.callback.CoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;

import org.json.JSONObject;

/**
 * 昵称接口
 */
public class NickNetApi {

    private static final String NICK_NAME_RANDOM = LGUris.path("/game_sdk/light_game/nick_name/random");
    private static final String NICK_NAME_UPDATE = LGUris.path("/game_sdk/light_game/nick_name/update");

    /**
     * 随机一个昵称
     */
    public static void randomNickName(final CoreNetCallback<String> callback) {
        request(NICK_NAME_RANDOM).api(new NickCallback(callback, false));
    }

    /**
     * 修改当前用户的昵称，成功后同步到本地用户
     */
    public static void updateNickName(String nickName, final CoreNetCallback<String> callback) {
        request(NICK_NAME_UPDATE).param("nick_name", nickName).api(new NickCallback(callback, true));
    }

    private static ACoreRequestPost request(String url) {
        return CoreNetClient.post(url)
                .param("app_id", AppIdManager.lgAppID())
                .param("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .param("login_token", LGAccountDataUtil.getLoginToken());
    }

    private static class NickCallback extends ICoreNetCallback<JSONObject, ACoreRequestPost> {
        private final CoreNetCallback<String> callback;
        private final boolean saveToUser;

        NickCallback(CoreNetCallback<String> callback, boolean saveToUser) {
            this.callback = callback;
            this.saveToUser = saveToUser;
        }

        @Override
        public void onNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
            super.onNetError(request, netResponse);
            if (callback != null) {
                callback.onError(netResponse.code(), netResponse.message());
            }
        }

        @Override
        public void onNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> netResponse) {
            super.onNetSuccess(request, netResponse);
            JSONObject body = netResponse.data;
            JSONObject data = body == null ? null : body.optJSONObject("data");
            if (data == null || !"success".equals(body.optString("message"))) {
                if (callback != null) {
                    callback.onError(body == null ? 10007 : body.optInt("error_code", 10007),
                            body == null ? "网络请求失败，请重试(100017)" : body.optString("error_msg", "网络请求失败，请重试(100017)"));
                }
                return;
            }
            String nickName = data.optString("nick_name");
            if (saveToUser) {
                User user = LGAccountDataUtil.getCurrentUserLocal();
                if (user != null) {
                    user.nick_name = nickName;
                    LGAccountDataUtil.saveUserData(user);
                }
            }
            if (callback != null) {
                callback.onSuccess(nickName);
            }
        }
    }
}
