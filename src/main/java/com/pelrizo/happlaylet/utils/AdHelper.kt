/*
 * isInitialized is checked first, so when the main screen comes up after a normal start, the
 * running SDK is left as it is.
 */
package com.pelrizo.happlaylet.utils

import android.app.Activity
import com.pelrizo.support.ad.base.AdManager

/**
 * Keeps the ads of the main screen available: when the screen comes up without a running ad SDK
 * (for example after the process was restored straight into it), the SDK is started again.
 */
object AdHelper {

    fun bind(activity: Activity) {
        if (!AdManager.adSdk().isInitialized()) {
            AdManager.adSdk().init()
        }
    }
}
