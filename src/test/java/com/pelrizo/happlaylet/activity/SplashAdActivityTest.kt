/*
 * Checks that bringing the main screen back after a short absence starts nothing, while a longer
 * absence starts the splash ad screen, which then finishes on its own. Time away is simulated by
 * idling Robolectric's main looper between stop and restart.
 */
package com.pelrizo.happlaylet.activity

import android.app.Activity
import android.os.Looper
import com.pelrizo.happlaylet.AppTest
import com.pelrizo.happlaylet.widget.loginToMain
import com.pelrizo.happlaylet.widget.startToLogin
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashAdActivityTest : AppTest() {

    @Test
    fun returnAfterTheBackTimeShowsTheSplashAdWhichThenCloses() {
        val main = loginToMain(startToLogin())
        val looper = shadowOf(Looper.getMainLooper())
        main.pause().stop()
        looper.idleFor(Duration.ofSeconds(4))
        main.restart().resume()
        assertEquals(emptyList<String>(), started(main.get()))

        main.pause().stop()
        // Six seconds away is long enough, where four seconds was not, so this return starts the
        // splash screen.
        looper.idleFor(Duration.ofSeconds(6))
        main.restart().resume()
        assertEquals(listOf(SplashAdActivity::class.java.name), started(main.get()))
        val splash = Robolectric.buildActivity(SplashAdActivity::class.java).setup().get()
        assertFalse(splash.isFinishing)
        waitFor { splash.isFinishing }
    }

    /**
     * Drains every intent the activity has started, in order, keeping only those that name a
     * component class; the sequence ends when the shadow returns null.
     */
    private fun started(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
}
