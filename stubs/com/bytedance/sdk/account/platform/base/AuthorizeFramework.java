/*
 * Stand-in for the carrier one-key login platform (China Mobile / Unicom / Telecom, reached through the
 * passport SDK; not available here): the framework that
 * init() starts and getService() serves. The SIM is the device's: a host part (the example, a test) puts
 * its number and carrier ("mobile", "unicom", "telecom") in simPhone / simNetType. The service answers
 * the masked number of that SIM, and a login ticket for it; with no SIM, or no app id set for its
 * carrier, it answers an error.
 */
package com.bytedance.sdk.account.platform.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.account.platform.api.IOnekeyLoginService;
import com.bytedance.sdk.account.platform.onekey.OnekeyLoginConfig;
import com.bytedance.sdk.account.platform.onekey.OnekeyLoginServiceIniter;

import java.util.UUID;

public class AuthorizeFramework {
    public static volatile String simPhone;
    public static volatile String simNetType;

    private static volatile IOnekeyLoginService service;

    public static void init(Context context, OnekeyLoginServiceIniter[] initers) {
        for (OnekeyLoginServiceIniter initer : initers) {
            service = new OnekeyService(initer.config);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == IOnekeyLoginService.class) {
            return (T) service;
        }
        return null;
    }

    private static class OnekeyService implements IOnekeyLoginService {
        private final OnekeyLoginConfig config;

        OnekeyService(OnekeyLoginConfig config) {
            this.config = config;
        }

        private String carrierAppId(String netType) {
            if ("mobile".equals(netType)) {
                return config.cmAppId;
            } else if ("unicom".equals(netType)) {
                return config.cuAppId;
            } else if ("telecom".equals(netType)) {
                return config.ctAppId;
            }
            return null;
        }

        private boolean check(AuthorizeCallback callback) {
            if (TextUtils.isEmpty(simPhone) || TextUtils.isEmpty(simNetType)) {
                callback.onError(new AuthorizeErrorResponse("-1", "no SIM"));
                return false;
            }
            if (TextUtils.isEmpty(carrierAppId(simNetType))) {
                callback.onError(new AuthorizeErrorResponse("-2", "carrier " + simNetType + " not configured"));
                return false;
            }
            return true;
        }

        @Override
        public void getPhoneInfo(AuthorizeCallback callback) {
            if (check(callback)) {
                Bundle bundle = new Bundle();
                bundle.putString("security_phone", simPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                bundle.putString("net_type", simNetType);
                callback.onSuccess(bundle);
            }
        }

        @Override
        public void getAuthToken(AuthorizeCallback callback) {
            if (check(callback)) {
                Bundle bundle = new Bundle();
                bundle.putString("ticket", simNetType + ":" + simPhone + ":" + UUID.randomUUID());
                callback.onSuccess(bundle);
            }
        }

        @Override
        public void cancel() {
        }
    }
}
