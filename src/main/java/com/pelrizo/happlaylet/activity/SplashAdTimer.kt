/*
 * Ties a splash screen's closing to its ad: start posts a finish on the main thread after limitMs,
 * LoadedCallback cancels it once the ad loads, and SkipAdCallback cancels it and finishes. start
 * should come before the ad loads, because a cancel that runs first removes nothing and the timer
 * still fires.
 */
package com.pelrizo.happlaylet.activity

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** Finishes the splash-ad screen when its ad neither loads nor ends within the time limit. */
class AdTimer(private val activity: Activity, private val limitMs: Long = 5000L) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The isFinishing check prevents a second finish when the skip path has already closed the
     * screen.
     */
    private val timeout = Runnable { if (!activity.isFinishing) activity.finish() }

    fun start() {
        handler.postDelayed(timeout, limitMs)
    }

    fun cancel() {
        handler.removeCallbacks(timeout)
    }
}

/** The ad has loaded: it now ends through the skip callback, not the time limit. */
class LoadedCallback(private val timer: AdTimer) : () -> Unit {
    override fun invoke() = timer.cancel()
}

/** The ad was dismissed or skipped: the screen closes. */
class SkipAdCallback(private val timer: AdTimer, private val activity: Activity) : () -> Unit {
    override fun invoke() {
        timer.cancel()
        if (!activity.isFinishing) activity.finish()
    }
}
