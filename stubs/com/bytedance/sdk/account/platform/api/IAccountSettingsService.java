/*
 * Stand-in for the ByteDance passport SDK (sign-in service, not available outside its maker): its settings service.
 */
package com.bytedance.sdk.account.platform.api;

import org.json.JSONObject;

public interface IAccountSettingsService {
    void updateSettings(JSONObject settings);
}
