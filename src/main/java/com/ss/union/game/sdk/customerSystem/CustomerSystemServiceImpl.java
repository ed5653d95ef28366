package com.ss.union.game.sdk.customerSystem;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.request.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.request.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.customerSystem.callback.FindUnReadMessageCountCallback;
import com.ss.union.game.sdk.customerSystem.callback.OpenCustomerSystemCallback;
import com.ss.union.game.sdk.customerSystem.core.config.CustomerSystemUrls;
import com.ss.union.game.sdk.customerSystem.fragment.CustomerSystemFragment;
import com.ss.union.game.sdk.v.core.VGameCore;

import org.json.JSONObject;

/**
 * 客服系统：打开消息中心、查找未读消息个数
 */
public class CustomerSystemServiceImpl {

    private static CustomerSystemServiceImpl instance;

    private CustomerSystemServiceImpl() {
    }

    public static CustomerSystemServiceImpl getInstance() {
        if (instance == null) {
            synchronized (CustomerSystemServiceImpl.class) {
                if (instance == null) {
                    instance = new CustomerSystemServiceImpl();
                }
            }
        }
        return instance;
    }

    public void openCustomerSystem(OpenCustomerSystemCallback callback) {
        LogUtils.commonLog("openCustomerSystem");
        if (!VGameCore.isSdkInitSuccess()) {
            if (callback != null) {
                callback.onFail(-204, "SDK还未初始化完成");
            }
            return;
        }
        if (!LGAccountDataUtil.isLogined()) {
            if (callback != null) {
                callback.onFail(OpenCustomerSystemCallback.CODE_NOT_LOGIN, "当前未登录，请先登录");
            }
            return;
        }
        CustomerSystemFragment.show();
        if (callback != null) {
            callback.onSuc();
        }
    }

    public void findUnReadMessageCount(final FindUnReadMessageCountCallback callback) {
        LogUtils.commonLog("findUnReadMessageCount");
        if (callback == null) {
            return;
        }
        if (!VGameCore.isSdkInitSuccess()) {
            callback.onFail(-204, "SDK还未初始化完成");
            return;
        }
        if (!LGAccountDataUtil.isLogined()) {
            callback.onFail(OpenCustomerSystemCallback.CODE_NOT_LOGIN, "当前未登录，请先登录");
            return;
        }
        CoreNetClient.get(CustomerSystemUrls.UNREAD_COUNT_URL)
                .urlParam("app_id", AppIdManager.lgAppID())
                .urlParam("open_id", LGAccountDataUtil.getCurrentUserOpenId())
                .urlParam("login_token", LGAccountDataUtil.getLoginToken())
                .api(new ICoreNetCallback<JSONObject, ACoreRequestGet>() {
                    @Override
                    public void onNetError(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        super.onNetError(request, response);
                        callback.onFail(response.code(), response.message());
                    }

                    @Override
                    public void onNetSuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                        super.onNetSuccess(request, response);
                        JSONObject data = response.data == null ? null : response.data.optJSONObject("data");
                        if (data != null) {
                            callback.onUnreadMessageResult(data.optInt("unread_count"));
                        } else {
                            callback.onFail(10007, "网络请求失败，请重试(100017)");
                        }
                    }
                });
    }
}
