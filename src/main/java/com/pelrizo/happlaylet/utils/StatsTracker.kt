/*
 * Passes the status, as text, to AnalyticsEvents as the value of the splash_status event, together
 * with the application context.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.c2.AnalyticsEvents
import com.pelrizo.happlaylet.CustomApplication

/** Analytics marks of the app's own flows. */
object StatsTracker {

    /** Counts the splash ad reaching [status] (1: it has ended and the app goes on). */
    fun setSplashStatus(status: Int) {
        AnalyticsEvents.onEvent(CustomApplication.app, "splash_status", status.toString())
    }
}
