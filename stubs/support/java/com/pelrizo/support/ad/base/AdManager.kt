// Stand-in for the maker's ad manager (library not served): keeps the ad config and registered
// adapters; an ad shows as a plain placeholder box, and a reward ad completes at once.
package com.pelrizo.support.ad.base

import android.app.Activity
import android.content.Context
import android.view.View
import java.util.UUID

object AdManager {
    private var testEnv = false
    private var config = AdConfig.Builder().build()
    private val adapters = mutableListOf<AdAdapter>()

    fun setTestEnv(testEnv: Boolean) {
        this.testEnv = testEnv
    }

    fun init(config: AdConfig) {
        this.config = config
    }

    fun register(adapter: AdAdapter) {
        adapters.add(adapter)
    }

    fun config(): AdConfig = config

    fun adSdk(): AdSdk = AdSdk

    internal fun hasAdapters() = adapters.isNotEmpty()

    /** The placeholder view of the ad of [posId], to be shown at once; null (an error) when the SDK cannot show ads. */
    fun loadView(context: Context, posId: String): View? {
        val adapter = adapters.firstOrNull()
        if (!AdSdk.isInitialized() || adapter == null) return null
        return adapter.createView(context, if (testEnv) "测试广告" else "广告")
    }

    /**
     * Plays the reward ad of [posId]: it completes at once and [onReward] gets the reward's params
     * (the position and a transaction id); nothing is rewarded when the SDK cannot show ads.
     */
    fun showRewardAd(activity: Activity, posId: String, onReward: (Map<String, String>) -> Unit) {
        loadView(activity, posId) ?: return
        onReward(mapOf("ad_id" to posId, "trans_id" to UUID.randomUUID().toString()))
    }
}
