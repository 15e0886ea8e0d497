/*
 * Checks how ads are drawn over the main screen. A reward ad started from the treasure box shows a
 * tip overlay that is added and then removed, plus a custom toast. A stream ad in the treasure box
 * dialog fills its container. A wide ad view is shrunk to fit a given height, and no stream ad is
 * added once ads are off.
 */
package com.pelrizo.happlaylet.utils

import android.view.*
import android.widget.TextView
import com.pelrizo.happlaylet.activity.main.MainTest
import com.pelrizo.happlaylet.widget.*
import com.pelrizo.happlaylet.widget.dialog.*
import com.pelrizo.support.ad.base.*
import com.ralviria.masterskill.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class AdRendererTest : MainTest() {

    @Test
    fun rewardAdShowsTipOverlayAndToast() {
        // Turning reward_tip_enable on before start makes the reward ad show the tip overlay.
        startWith("reward_tip_enable", "4")
        var overlay: View? = null
        (main.window.decorView as ViewGroup).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            // The overlay is caught as it is added to the decor view, because it is removed again
            // before the test could look it up.
            override fun onChildViewAdded(parent: View, child: View) { if (child is RewardTipView) overlay = child }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        box.performClick()
        dialog<TreasureBoxDialog>().tap(R.id.recive_btn)
        val shown = overlay!!
        assertEquals("看剧领现金红包", shown.text(R.id.tv_intro))
        // By this point the overlay has been removed from the window.
        assertNull(shown.parent)
        assertEquals("看完视频可获得\n全部红包奖励", ShadowToast.getLatestToast().view!!.text(R.id.tv_text))
    }

    @Test
    fun streamAdScaledAndOnlyWhileAdsOn() {
        startMain()
        box.performClick()
        val ad = dialog<TreasureBoxDialog>().findViewById<ViewGroup>(R.id.ad_stream_vg).getChildAt(0) as AdContainView
        assertEquals("广告", (ad.findViewById<ViewGroup>(R.id.ad_contain).getChildAt(0) as TextView).text)
        AdContainView(main).run {
            // A 4000-wide ad view shown with 300f must be scaled down, and the background's scaleY
            // must follow the same adScale.
            showAd(View(main).apply { minimumWidth = 4000; minimumHeight = 200 }, 300f)
            assertEquals(adScale, findViewById<View>(R.id.ad_bg).scaleY)
            assertTrue(adScale < 1)
        }
        // With ads off, a new reward coin dialog gets no stream ad.
        AdManager.init(AdConfig.Builder().build())
        AdManager.adSdk().init()
        RewardCoinDialog.show(main, "1", null)
        assertEquals(0, dialog<RewardCoinDialog>().findViewById<ViewGroup>(R.id.ad_stream_vg).childCount)
    }
}
