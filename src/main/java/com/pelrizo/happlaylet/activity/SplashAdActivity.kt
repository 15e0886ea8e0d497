/*
 * Shows a full-screen splash ad with no enter animation and a translucent status bar. One AdTimer
 * is started before the ad loads, and the same timer is shared by the loaded callback and the skip
 * callback.
 */
package com.pelrizo.happlaylet.activity

import android.widget.ProgressBar
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.splash.SplashView
import com.pelrizo.support.utils.utils.StatusBarUtil

class SplashAdActivity : BaseActivity() {
    private lateinit var progressBar: ProgressBar

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun init() {
        progressBar = findViewById(R.id.pb_loading)
        overridePendingTransition(0, 0)
        StatusBarUtil.setTranslucentStatus(this, true)
        StatusBarUtil.setStatusBarDarkMode(this, false)
        initAdView()
    }

    private fun initAdView() {
        val timer = AdTimer(this)
        // The timer starts before showAd, so it keeps counting while the ad is still loading.
        timer.start()
        val splashView = findViewById<SplashView>(R.id.ad_view)
        splashView.onLoaded = LoadedCallback(timer)
        splashView.skipAdCallback = SkipAdCallback(timer, this)
        splashView.showAd()
    }


    override fun finish() {
        super.finish()
        // This runs after super.finish so that the custom exit animation replaces the default one.
        overridePendingTransition(0, R.anim.nav_default_exit_anim)
    }
}
