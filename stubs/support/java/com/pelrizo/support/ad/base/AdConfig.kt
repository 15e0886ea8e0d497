// Stand-in for the maker's ad config (library not served): the app's ad settings and listeners.
package com.pelrizo.support.ad.base

import android.app.Application

class AdConfig private constructor(
    val application: Application?,
    val appName: String?,
    private val listeners: Map<String, (String) -> Unit>
) {
    /** Splash ad positions, delivered when the ad SDK starts (AdSdk.init). */
    internal var splashIds: List<String>? = null

    fun splashAdIds(): List<String>? = splashIds

    /** Tells the app's listener of [event] about the ad of position [posId]. */
    internal fun notify(event: String, posId: String) {
        listeners[event]?.invoke(posId)
    }

    class Builder {
        private var application: Application? = null
        private var appName: String? = null
        private val listeners = HashMap<String, (String) -> Unit>()

        fun setApplication(application: Application) = apply { this.application = application }
        fun setAppName(appName: String?) = apply { this.appName = appName }
        fun setOnAdRequest(l: (String) -> Unit) = apply { listeners["request"] = l }
        fun setOnAdLoaded(l: (String) -> Unit) = apply { listeners["loaded"] = l }
        fun setOnAdShow(l: (String) -> Unit) = apply { listeners["show"] = l }
        fun setOnAdClick(l: (String) -> Unit) = apply { listeners["click"] = l }
        fun setOnAdClose(l: (String) -> Unit) = apply { listeners["close"] = l }
        fun setOnAdError(l: (String) -> Unit) = apply { listeners["error"] = l }
        fun setOnAdReward(l: (String) -> Unit) = apply { listeners["reward"] = l }
        fun setOnAdSkip(l: (String) -> Unit) = apply { listeners["skip"] = l }
        fun setOnAdExposure(l: (String) -> Unit) = apply { listeners["exposure"] = l }
        fun setOnAdComplete(l: (String) -> Unit) = apply { listeners["complete"] = l }
        fun build() = AdConfig(application, appName, listeners)
    }
}
