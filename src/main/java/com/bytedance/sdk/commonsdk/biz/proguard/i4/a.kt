package com.bytedance.sdk.commonsdk.biz.proguard.i4

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.c2.a as AnalyticsConfig
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

/** Analytics (umeng): started once the user has agreed to the privacy policy, then sessions per screen. */
object a {
    /** Starts analytics with the key and channel given to UMConfigure.preInit; logs only in the test environment. */
    fun c(context: Context, config: AnalyticsConfig) {
        UMConfigure.setLogEnabled(config.isTest)
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null)
    }

    /** The screen [activity] is shown. */
    fun g(activity: Activity) = MobclickAgent.onResume(activity)

    /** The screen [activity] is left. */
    fun f(activity: Activity) = MobclickAgent.onPause(activity)
}
