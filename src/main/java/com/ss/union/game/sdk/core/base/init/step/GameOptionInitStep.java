package com.ss.union.game.sdk.core.base.init.step;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.constant.LGUris;
import com.ss.union.game.sdk.core.base.init.config.GameOptionConfig;

import org.json.JSONObject;

/**
 * 拉取服务端下发的游戏配置（开屏、防沉迷、线上 app id）；失败时沿用默认值，继续初始化
 */
public class GameOptionInitStep extends BaseInitStep {

    @Override
    protected void init() {
        CoreNetClient.get(LGUris.path("/game_sdk/light_game/game_option"))
                .urlParam("app_id", AppIdManager.lgAppID())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestGet>() {
                    @Override
                    public void onNetError(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        next();
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        JSONObject data = response.data.optJSONObject("data");
                        if (data != null) {
                            GameOptionConfig.update(data.optJSONObject("game_option"));
                            AppIdManager.syncAppId(data.optString("secret_app_id"));
                        }
                        next();
                    }
                });
    }
}
