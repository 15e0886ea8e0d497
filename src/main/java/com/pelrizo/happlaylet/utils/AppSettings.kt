/*
 * Keeps two server configs in memory only, so they are null until the start code sets them and
 * gone when the process ends. It also keeps three device-level values in the private preferences
 * file app_settings. Every preference read and write goes through prefs(), and the config getters
 * just return the last reference that was set.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.h2.AppConfigData
import com.bytedance.sdk.commonsdk.biz.proguard.h2.RptConfigData
import com.pelrizo.happlaylet.CustomApplication

/**
 * The configs the server sends at start (kept for this run) and the app's switches and marks (kept
 * in SharedPreferences).
 */
object AppSettings {
    private const val KEY_DNS_POLLUTED = "dns_polluted"
    private const val KEY_INDD = "indd_enabled"
    private const val KEY_SDK_SETTING_FILE = "sdk_setting_file"

    /**
     * Each setter replaces the whole reference; nothing here merges configs, so a later null wipes
     * an earlier config.
     */
    private var remoteConfig: RptConfigData? = null
    private var extConfig: AppConfigData? = null

    /**
     * Android caches SharedPreferences per file name, so calling this on every access loads the
     * file once and then returns the same instance.
     */
    private fun prefs() = CustomApplication.app.getSharedPreferences("app_settings", Context.MODE_PRIVATE)

    /** Opens the settings file at start, so that it is read in the background before it is first needed. */
    fun init() {
        prefs()
    }

    fun setRemoteConfig(config: RptConfigData?) {
        remoteConfig = config
    }

    fun getRemoteConfig(): RptConfigData? = remoteConfig

    fun setExtConfig(config: AppConfigData?) {
        extConfig = config
    }

    /** The app config asks that the app's windows block screenshots. */
    fun secureWindowEnabled(): Boolean = extConfig?.secure == 1

    /** DNS pollution has been reported once already. */
    fun isDnsPolluted(): Boolean = prefs().getBoolean(KEY_DNS_POLLUTED, false)

    fun setDnsPolluted(polluted: Boolean) {
        // apply writes to disk in the background, and later reads in this process see the new
        // value at once.
        prefs().edit().putBoolean(KEY_DNS_POLLUTED, polluted).apply()
    }

    /** The user's switch of personalised content; on until turned off. */
    fun isInddEnabled(): Boolean = prefs().getBoolean(KEY_INDD, true)

    fun setInddEnabled(enabled: Boolean) {
        prefs().edit().putBoolean(KEY_INDD, enabled).apply()
    }

    /** The drama SDK setting file of the last start, null before the first. */
    fun getLastSdkSettingFile(): String? = prefs().getString(KEY_SDK_SETTING_FILE, null)

    fun saveSdkSettingFile(fileName: String) {
        prefs().edit().putString(KEY_SDK_SETTING_FILE, fileName).apply()
    }
}
