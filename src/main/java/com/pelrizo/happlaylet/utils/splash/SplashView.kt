/*
 * Shows a splash ad inside the inflated layout's ad container and removes the view once the ad is
 * dismissed, returns nothing, takes too long, or no ad IDs are configured. showAd starts a
 * 5-second timeout on the main-thread handler, and the loader callback sets loadTime, which turns
 * that timeout into a no-op. Every exit path goes through postDismiss, which detaches the view on
 * the main thread. Its notifyFinished guard makes skipAdCallback and the status update fire at
 * most once, so callers should set both callbacks before calling showAd.
 */
package com.pelrizo.happlaylet.utils.splash

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.commonsdk.biz.proguard.b3.SplashAdLayoutParams
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.StatsTracker
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.business.SplashAdLoader

class SplashView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private val contentView: View
    private var adContainer: FrameLayout

    var skipAdCallback: (() -> Unit)? = null
    var onLoaded: (() -> Unit)? = null
    private var removed = false
    private var loadTime = 0L
    /**
     * A late timeout, a null template and the ad's own dismiss can all reach postDismiss, and this
     * flag keeps completion reported only once.
     */
    private var finished = false
    private val handler = Handler(Looper.getMainLooper())

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_splash, this, true)
        adContainer = contentView.findViewById(R.id.ad_view)
    }

    private fun notifyFinished() {
        if (!finished) {
            finished = true
            skipAdCallback?.invoke()
            StatsTracker.setSplashStatus(1)
        }
    }

    private fun postDismiss() {
        Handler(Looper.getMainLooper()).post {
            // Detaching is skipped if the view has no ViewGroup parent, but completion is still
            // reported.
            if (parent is ViewGroup) {
                (parent as ViewGroup).removeView(this)
            }
            removed = true
            notifyFinished()
        }
    }

    fun showAd() {
        // Abort if ad hasn't loaded within 5 seconds
        handler.postDelayed({
            // loadTime stays 0 until the loader callback runs, so any callback before 5000 ms
            // cancels this dismissal.
            if (loadTime == 0L) {
                handler.removeCallbacksAndMessages(null)
                postDismiss()
            }
        }, 5000)

        val ads = AdManager.config().splashAdIds()
        if (ads.isNullOrEmpty()) {
            postDismiss()
            return
        }

        // The context must be an Activity or these casts throw; getRealMetrics gives the full
        // screen height, including system bars, into metrics of its own.
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getRealMetrics(displayMetrics)

        val loader = SplashAdLoader(
            container = adContainer,
            layoutParams = SplashAdLayoutParams(-1, displayMetrics.heightPixels),
            activity = context as Activity,
            onDismiss = { postDismiss() }
        )

        AdManager.config().splashAdIds()?.let { ids ->
            loader.load(ids[0]) { template ->
                loadTime = System.currentTimeMillis()
                onLoaded?.invoke()
                // Dismiss when no ad comes back
                if (template == null) {
                    postDismiss()
                }
            }
        } ?: postDismiss()
    }

    fun setSkip(skip: Boolean) {
    }
}
