/*
 * init must come after UMConfigure.preInit and the user's consent. onResume and onPause must then
 * be called in pairs from each screen's own lifecycle methods so that umeng can time page
 * sessions.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.i4

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.c2.AnalyticsConfig as AnalyticsConfig
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/** Analytics (umeng): started once the user has agreed to the privacy policy, then sessions per screen. */
object Analytics {
    /** Starts analytics with the key and channel given to UMConfigure.preInit; logs only in the test environment. */
    fun init(context: Context, config: AnalyticsConfig) {
        UMConfigure.setLogEnabled(config.isTest)
        // The null third argument passes no push secret; the app key and channel come from the
        // earlier preInit.
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    /** The screen [activity] is shown. */
    fun onResume(activity: Activity) = MobclickAgent.onResume(activity)

    /** The screen [activity] is left. */
    fun onPause(activity: Activity) = MobclickAgent.onPause(activity)
}
