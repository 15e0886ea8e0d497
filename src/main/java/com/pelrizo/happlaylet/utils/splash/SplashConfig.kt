/*
 * Reads the setting on every call, so an updated value applies at once; an absent value, or any
 * value but "1", means off.
 */
package com.pelrizo.happlaylet.utils.splash

import com.bytedance.sdk.commonsdk.biz.proguard.settings.SettingsHelper

object SplashConfig {

    /** The splash ad is shown when the online parameter splash_enable is "1". */
    fun isEnabled(): Boolean = SettingsHelper.getSetting("splash_enable") == "1"
}
