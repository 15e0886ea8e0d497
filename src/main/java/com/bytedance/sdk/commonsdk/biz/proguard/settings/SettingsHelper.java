/*
 * Returns the string setting for a key by asking the OnlineParams singleton, always passing the
 * fixed first argument "masterskill".
 */
package com.bytedance.sdk.commonsdk.biz.proguard.settings;

import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams;
import com.google.gson.Gson;

public class SettingsHelper {
    static {
        new Gson();
    }

    public static String getSetting(String key) {
        return OnlineParams.getInstance().getParam("masterskill", key);
    }
}
