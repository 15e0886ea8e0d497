/*
 * Acts only in onActivityStarted. There it checks the time away, SDK readiness, the splash switch
 * and the current screen before launching SplashAdActivity on top.
 */
package com.pelrizo.happlaylet

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.pelrizo.happlaylet.activity.SplashAdActivity
import com.pelrizo.happlaylet.activity.StartActivity
import com.pelrizo.happlaylet.utils.ActivityHelper
import com.pelrizo.happlaylet.utils.ActivityWatcher
import com.pelrizo.happlaylet.utils.splash.SplashConfig

/**
 * Shows the splash ad when the app comes back to the front after at least the splash back time,
 * once the main screen has been reached, and not over the launch screen or a drama being watched.
 */
class ActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

    override fun onActivityStarted(activity: Activity) {
        val away = ActivityWatcher.awayMillis()
        // A zero away time is skipped as no time away. If getSplashBackTime returns 30000, an away
        // time of 20000 returns here and 45000 goes on.
        if (away == 0L || away < SdkInitializer.getSplashBackTime()) return
        if (!SdkInitializer.isReady() || !SplashConfig.isEnabled()) return
        // Skipping SplashAdActivity itself stops the splash from starting yet another splash when
        // it starts.
        if (activity is StartActivity || activity is SplashAdActivity || ActivityHelper.isDetailPageOpened()) return
        activity.startActivity(Intent(activity, SplashAdActivity::class.java))
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
