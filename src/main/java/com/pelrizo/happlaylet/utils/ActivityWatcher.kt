/*
 * One set of lifecycle callbacks keeps a count of started screens. When the count drops to 0, that
 * moment is recorded as the time the app went to the background, and the next start turns it into
 * awayMillis. All this state lives in the object and is read only through awayMillis.
 */
package com.pelrizo.happlaylet.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock

/**
 * Knows when the app went to the background and came back. The launch screen attaches it before
 * its own start, so that every start and stop of the app's screens is counted.
 */
object ActivityWatcher {
    private var attached = false
    private var started = 0
    private var backgroundSince = 0L
    private var awayMillis = 0L

    fun attach(activity: Activity) {
        // Later calls are ignored, so the callbacks are registered only once and no start is
        // counted twice.
        if (attached) return
        attached = true
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // This runs before the increment, so only the start that lifts the count from 0
                // after an earlier stop gets a duration. A stop at 10,000ms followed by a start at
                // 25,000ms gives 15,000. The very first start, with backgroundSince still 0, gives
                // 0.
                awayMillis = if (started == 0 && backgroundSince > 0) SystemClock.elapsedRealtime() - backgroundSince else 0L
                started++
            }

            override fun onActivityStopped(activity: Activity) {
                started--
                if (started == 0) backgroundSince = SystemClock.elapsedRealtime()
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }

    /**
     * While a screen is starting: how long the app had been in the background before this start
     * brought it back, 0 when it was already in front.
     */
    fun awayMillis(): Long = awayMillis
}
