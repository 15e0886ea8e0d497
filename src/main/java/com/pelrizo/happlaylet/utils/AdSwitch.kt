package com.pelrizo.happlaylet.utils

import com.pelrizo.support.ad.base.AdManager

/**
 * Ads are on once the ad SDK has started and delivered its positions.
 */
object AdSwitch {

    fun isAdEnabled(): Boolean = AdManager.adSdk().isInitialized()
}
