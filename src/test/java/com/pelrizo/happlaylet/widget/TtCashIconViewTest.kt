/*
 * Checks the raffle cash icon on the act page. In the first test the icon loads with progress 0/5
 * and opens the cash activity, whose raffle dialog asks for five ads, opens the draw after rewards
 * and then checks exactly one prize. In the second, data set through TtCashIconView.setHomeData
 * before start shows the icon at once, and data with enable 0 makes the cash activity finish with
 * an "event has ended" toast.
 */
package com.pelrizo.happlaylet.widget

import android.view.*
import android.widget.CheckedTextView
import com.bytedance.sdk.commonsdk.biz.proguard.h2.RaffleHome
import com.pelrizo.happlaylet.activity.main.MainTest
import com.pelrizo.happlaylet.widget.dialog.RaffleDialog
import com.ralviria.masterskill.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class TtCashIconViewTest : MainTest() {

    @Test
    fun iconOpensRaffleThatHighlightsAndReloads() {
        startMain(R.id.navigation_act)
        val icon = page(2).findViewById<View>(R.id.tt_cash)
        waitFor { icon.visibility == View.VISIBLE }
        assertEquals("0/5", icon.text(R.id.progress_view))
        icon.performClick()
        // Robolectric does not launch the activity that the click asked for, so the test builds
        // TakeTheCashActivity itself to reach its raffle dialog.
        val take = Robolectric.buildActivity(TakeTheCashActivity::class.java, started()).setup().get()
        val raffle = dialog<RaffleDialog>(take)
        // A half-second wall-clock wait before the dialog's texts are read.
        val settled = System.currentTimeMillis() + 500
        waitFor { System.currentTimeMillis() > settled }
        val prizes = raffle.findViewById<ViewGroup>(R.id.flow)
        assertEquals("还差5个广告，可抽奖赢提现", raffle.text(R.id.num_count))
        repeat(4) { adReward(1) }
        raffle.tap(R.id.ll_btn)
        waitFor { raffle.text(R.id.reward_btn) == "开始抽奖" }
        // Indexes of the prize cells whose CheckedTextView is checked: none before the draw, and
        // only index 5 after it.
        fun checked() = (0 until prizes.childCount).filter { prizes.getChildAt(it).findViewById<CheckedTextView>(R.id.text_num).isChecked }
        assertEquals(emptyList<Int>(), checked())
        raffle.tap(R.id.ll_btn)
        waitFor { checked() == listOf(5) }
    }

    @Test
    fun cachedHomeDataShowsIconOrEndsRaffle() {
        // Set before the activity starts, so the icon is expected to be visible at once with "go
        // draw" in place of a count, without waiting.
        TtCashIconView.setHomeData(RaffleHome().apply { enable = 1; status = 2 })
        startMain(R.id.navigation_act)
        val icon = page(2).findViewById<View>(R.id.tt_cash)
        assertEquals(View.VISIBLE, icon.visibility)
        assertEquals("去抽奖", icon.text(R.id.progress_view))
        TtCashIconView.setHomeData(RaffleHome().apply { enable = 0 })
        val ended = Robolectric.buildActivity(TakeTheCashActivity::class.java).setup().get()
        waitFor { ended.isFinishing }
        assertEquals("当前活动已结束!", toast())
    }
}
