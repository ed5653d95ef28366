/*
 * Stand-in for the captcha SDK (bdturing): the captcha configuration, its
 * builder and the service region.
 */
package com.bytedance.bdturing;

import android.content.Context;

public class CaptchaConfig {
    public enum Region {
        REGION_CHINA, REGION_SINGAPORE, REGION_USA_EAST
    }

    public String appId, appName, version, language, channel, deviceId, installId;
    public Region region;
    public Context context;
    public int scene;

    public static class Builder {
        private final CaptchaConfig config = new CaptchaConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder version(String version) {
            config.version = version;
            return this;
        }

        public Builder language(String language) {
            config.language = language;
            return this;
        }

        public Builder channel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder region(Region region) {
            config.region = region;
            return this;
        }

        public Builder deviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder installId(String installId) {
            config.installId = installId;
            return this;
        }

        public Builder context(Context context) {
            config.context = context;
            return this;
        }

        public CaptchaConfig build(int scene) {
            config.scene = scene;
            return config;
        }
    }
}
