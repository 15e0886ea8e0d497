/*
 * Counts custom analytics events through umeng's MobclickAgent, each with one text label.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.c2

import android.content.Context
import com.umeng.analytics.MobclickAgent

/** Analytics events. */
object AnalyticsEvents {
    /** Counts [event], labelled with [desc]. */
    fun onEvent(context: Context?, event: String, desc: String) {
        MobclickAgent.onEvent(context, event, desc)
    }
}
