/*
 * Shows a splash view with no ad ids configured. The skip callback must fire once on the next
 * idle, and must not fire again when the six-second wait passes.
 */
package com.pelrizo.happlaylet.utils.splash

import android.os.Looper
import com.pelrizo.happlaylet.AppTest
import com.pelrizo.happlaylet.activity.SplashAdActivity
import com.pelrizo.support.ad.base.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashViewTest : AppTest() {

    @Test
    fun skipRunsOnceWhenIdsAreMissingAndAgainNotAtTheTimeout() {
        // A config with no application and no ids leaves the splash with nothing to show.
        AdManager.init(AdConfig.Builder().build())
        val view = SplashView(Robolectric.buildActivity(SplashAdActivity::class.java).get(), Robolectric.buildAttributeSet().build())
        var skips = 0
        view.skipAdCallback = { skips++ }
        view.showAd()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, skips)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // Six more seconds of main-looper time add no second skip.
        assertEquals(1, skips)
    }
}
