/*
 * Builds a plain-text report of the identifiers that AppIdManager exposes, one "name : value" line
 * each under an "AppIdChecker" heading, and returns it from check(); AppIdManager.init() creates
 * and starts this checker after trying to load the secret.
 */
package com.ss.union.game.sdk.core.base.checker;

import com.ss.union.game.sdk.core.base.config.AppIdManager;

public class AppIdChecker extends IChecker {
    @Override
    protected String check() {
        // Each AppIdManager getter yields an empty string when no entity was parsed, so a failed
        // init shows here as blank values rather than an error.
        StringBuilder sb = new StringBuilder();
        sb.append("AppIdChecker");
        sb.append("\n");
        sb.append("lgAppID : ").append(AppIdManager.lgAppID());
        sb.append("\n");
        sb.append("apAppID : ").append(AppIdManager.apAppID());
        sb.append("\n");
        sb.append("adAppID : ").append(AppIdManager.adAppID());
        sb.append("\n");
        sb.append("dyAppKey : ").append(AppIdManager.dyAppKey());
        sb.append("\n");
        sb.append("ttAppKey : ").append(AppIdManager.ttAppKey());
        sb.append("\n");
        sb.append("dyPlatformAppId : ").append(AppIdManager.dyPlatformAppId());
        sb.append("\n");
        sb.append("appLogScheme : ").append(AppIdManager.appLogScheme());
        sb.append("\n");
        sb.append("apmAppID : ").append(AppIdManager.apmAppID());
        sb.append("\n");
        return sb.toString();
    }
}
