/*
 * Drives the drama detail page with and without ads. The first test starts at 5 s in, pages
 * forward until a locked episode brings up the unlock dialog, and checks that the dialog's stream
 * ad and cancel button fit on screen. It then takes the reward to reach episode 4. The second test
 * checks that pause, end of playback and the unlock dialog clear keep-screen-on, while resume sets
 * it again, and that cancelling the dialog closes the page. The keep-screen-on window flag is the
 * signal read throughout, and `adsOff` resets the ad manager after each test.
 */
package com.pelrizo.happlaylet.ui.playletdetail

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import com.bytedance.sdk.commonsdk.biz.proguard.q3.b
import com.bytedance.sdk.djx.model.DJXDrama
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.happlaylet.DramaTest
import com.pelrizo.happlaylet.widget.dialog.DeblockingDialog
import com.pelrizo.support.ad.base.AdConfig
import com.pelrizo.support.ad.base.AdManager
import com.ralviria.masterskill.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class PlayletDetailActivityTest : DramaTest() {
    /**
     * True while the window carries FLAG_KEEP_SCREEN_ON, that is, while playback is running.
     */
    private fun PlayletDetailActivity.screenOn() = window.attributes.flags and FLAG_KEEP_SCREEN_ON != 0

    /**
     * The unlock dialog's view, looked up by its class's canonical name as fragment tag; null when
     * the dialog is not showing.
     */
    private fun PlayletDetailActivity.unlock() = supportFragmentManager.findFragmentByTag(DeblockingDialog::class.java.canonicalName)?.view

    private fun PlayletDetailActivity.shows(text: String) = assertNotNull(findViewById<View>(R.id.fl_container).find(text))

    /**
     * Re-initialising with a config that has no application, then initialising the SDK, leaves ads
     * off for later tests.
     */
    @After
    fun adsOff() = AdManager.init(AdConfig.Builder().build()).also { AdManager.adSdk().init() }

    @Test
    fun playsFromDurationAndUnlocksAfterRewardAd() {
        // Ads are enabled by initialising with the application, registering the b instance, and
        // only then initialising the SDK.
        AdManager.init(AdConfig.Builder().setApplication(CustomApplication.app).build())
        AdManager.register(b())
        AdManager.adSdk().init()
        // The 5000 ms start position appears as 00:05 of the one-minute episode.
        val activity = openDetail(DJXDrama(id = 1003, index = 1), 5000).get()
        activity.shows("00:05 / 01:00")
        assertTrue(activity.screenOn())
        // The coin count comes from the logged-in user's data on the server.
        waitFor { activity.window.decorView.text(R.id.tv_num) == "12000" }
        // From episode 1 the taps reach episode 3, and the next step is locked, so the page stays
        // on 3 with the unlock dialog up and playback stopped.
        repeat(3) { activity.window.decorView.tap("下一集") }
        shadowOf(Looper.getMainLooper()).idle()
        activity.shows("第 3 集 / 共 72 集")
        assertFalse(activity.screenOn())
        assertEquals(1, activity.unlock()!!.findViewById<ViewGroup>(R.id.ad_stream_vg).childCount)
        val cancel = activity.unlock()!!.findViewById<View>(R.id.cancel_btn)
        waitFor { cancel.isLaidOut }
        val at = IntArray(2).also(cancel::getLocationOnScreen)
        // The cancel button must have a height and end within the display height, so it is not
        // pushed off screen.
        assertTrue(cancel.height > 0 && at[1] + cancel.height <= activity.resources.displayMetrics.heightPixels)
        // Taking the reward unlocks the next episode and resumes playback.
        activity.unlock()!!.findViewById<View>(R.id.recive_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.shows("第 4 集 / 共 72 集")
        assertTrue(activity.screenOn())
    }

    @Test
    fun pauseAndCompletionClearScreenOnAndCancelLeavesPage() {
        val controller = openDetail(DJXDrama(id = 1003, index = 3))
        val activity = controller.get()
        controller.pause()
        assertFalse(activity.screenOn())
        controller.resume()
        assertTrue(activity.screenOn())
        // Idling 60 seconds plays the one-minute episode to its end, which stops playback and
        // brings up the unlock dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertFalse(activity.screenOn())
        activity.unlock()!!.findViewById<View>(R.id.cancel_btn).performClick()
        // Cancelling the unlock dialog finishes the page and leaves it on episode 3.
        assertTrue(activity.isFinishing)
        activity.shows("第 3 集 / 共 72 集")
    }
}
