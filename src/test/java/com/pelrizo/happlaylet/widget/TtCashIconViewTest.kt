package com.pelrizo.happlaylet.widget

import android.view.*
import android.widget.CheckedTextView
import com.bytedance.sdk.commonsdk.biz.proguard.h2.d0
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
        val take = Robolectric.buildActivity(TakeTheCashActivity::class.java, started()).setup().get()
        val raffle = dialog<RaffleDialog>(take)
        val settled = System.currentTimeMillis() + 500
        waitFor { System.currentTimeMillis() > settled }
        val prizes = raffle.findViewById<ViewGroup>(R.id.flow)
        assertEquals("还差5个广告，可抽奖赢提现", raffle.text(R.id.num_count))
        adReward(1)
        raffle.tap(R.id.ll_btn)
        val last = prizes.getChildAt(5).findViewById<CheckedTextView>(R.id.text_num)
        waitFor { last.isChecked }
        waitFor { raffle.text(R.id.reward_btn) == "观看视频（1/5）" }
    }

    @Test
    fun raffleClosesWhenEnded() {
        TtCashIconView.setHomeData(d0().apply { enable = 0 })
        val ended = Robolectric.buildActivity(TakeTheCashActivity::class.java).setup().get()
        waitFor { ended.isFinishing }
        assertEquals("当前活动已结束!", toast())
    }
}
