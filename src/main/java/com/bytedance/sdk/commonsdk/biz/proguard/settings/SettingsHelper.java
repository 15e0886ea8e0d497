package com.bytedance.sdk.commonsdk.biz.proguard.settings;

import com.bytedance.sdk.commonsdk.biz.proguard.storage.KeyValueStore;
import com.google.gson.Gson;

public class SettingsHelper {
    static {
        new Gson();
    }

    public static String getSetting(String key) {
        // Reads key from the fixed "masterskill" namespace of the shared store.
        return KeyValueStore.getInstance().getString("masterskill", key);
    }
}
