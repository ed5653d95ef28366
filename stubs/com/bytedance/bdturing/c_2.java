/*
 * Stand-in for the captcha SDK (bdturing; obfuscated names kept as the SDK's callers write them): the
 * captcha configuration, its builder (a_2) and the service region (b).
 */
package com.bytedance.bdturing;

import android.content.Context;

public class c_2 {
    public enum b {
        REGION_CHINA, REGION_SINGAPORE, REGION_USA_EAST
    }

    public String appId, appName, version, language, channel, deviceId, installId;
    public b region;
    public Context context;
    public int scene;

    public static class a_2 {
        private final c_2 config = new c_2();

        public a_2 a(String appId) {
            config.appId = appId;
            return this;
        }

        public a_2 b(String appName) {
            config.appName = appName;
            return this;
        }

        public a_2 c(String version) {
            config.version = version;
            return this;
        }

        public a_2 d(String language) {
            config.language = language;
            return this;
        }

        public a_2 e(String channel) {
            config.channel = channel;
            return this;
        }

        public a_2 a(b region) {
            config.region = region;
            return this;
        }

        public a_2 i(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public a_2 h(String installId) {
            config.installId = installId;
            return this;
        }

        public a_2 a(Context context) {
            config.context = context;
            return this;
        }

        public c_2 a(int scene) {
            config.scene = scene;
            return config;
        }
    }
}
