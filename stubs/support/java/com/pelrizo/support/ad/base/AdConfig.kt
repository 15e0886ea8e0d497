// Stand-in for the maker's ad config (library not served): the app's ad settings. The app's ad
// event listeners are taken and not called, as the stand-in ads have no events to tell.
package com.pelrizo.support.ad.base

import android.app.Application

class AdConfig private constructor(val application: Application?) {
    /** Splash ad positions, delivered when the ad SDK starts (AdSdk.init). */
    internal var splashIds: List<String>? = null

    fun splashAdIds(): List<String>? = splashIds

    @Suppress("UNUSED_PARAMETER")
    class Builder {
        private var application: Application? = null

        fun setApplication(application: Application) = apply { this.application = application }
        fun setAppName(appName: String?) = this
        fun setOnAdRequest(l: (String) -> Unit) = this
        fun setOnAdLoaded(l: (String) -> Unit) = this
        fun setOnAdShow(l: (String) -> Unit) = this
        fun setOnAdClick(l: (String) -> Unit) = this
        fun setOnAdClose(l: (String) -> Unit) = this
        fun setOnAdError(l: (String) -> Unit) = this
        fun setOnAdReward(l: (String) -> Unit) = this
        fun setOnAdSkip(l: (String) -> Unit) = this
        fun setOnAdExposure(l: (String) -> Unit) = this
        fun setOnAdComplete(l: (String) -> Unit) = this
        fun build() = AdConfig(application)
    }
}
