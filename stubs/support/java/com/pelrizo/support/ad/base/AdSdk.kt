// Stand-in for the ad SDK behind the maker's AdManager (not served). Starting it "delivers" the ad
// positions: the splash positions come from the online parameter splash_ad_ids (comma-separated,
// group "masterskill").
package com.pelrizo.support.ad.base

object AdSdk {
    private var initialized = false
    private var initCallback: ((Boolean, String?) -> Unit)? = null

    fun isInitialized() = initialized

    /** Called back at once when the SDK has started, else when [init] ends. */
    fun setInitCallback(callback: (Boolean, String?) -> Unit) {
        if (initialized) callback(true, null) else initCallback = callback
    }

    /** Starts the SDK; it needs AdManager.init and at least one registered adapter. */
    fun init() {
        val msg = when {
            AdManager.config().application == null -> "ad config not set"
            !AdManager.hasAdapters() -> "no ad adapter registered"
            else -> null
        }
        initialized = msg == null
        if (initialized) {
            AdManager.config().splashIds = com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams.getInstance()
                .getParam("masterskill", "splash_ad_ids")
                ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
        }
        initCallback?.let {
            if (initialized) initCallback = null
            it(initialized, msg)
        }
    }
}
