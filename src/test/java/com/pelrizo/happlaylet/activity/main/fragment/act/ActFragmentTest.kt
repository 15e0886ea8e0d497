/*
 * Tests the activity tab's sign-in and task list against the stub server. The sign-in test edits
 * the stub's first user by reflection and then checks the reward dialog, the marked day, the
 * balance, and that a second tap only toasts. The task test taps each kind of task row and checks
 * the result: a toast, the invite screen, a box and coin reward followed by a countdown, a claimed
 * reward that disables its row, and a switch to the first tab.
 */
package com.pelrizo.happlaylet.activity.main.fragment.act

import android.view.*
import androidx.viewpager2.widget.ViewPager2
import com.pelrizo.happlaylet.activity.main.MainTest
import com.pelrizo.happlaylet.widget.dialog.*
import com.ralviria.masterskill.R
import org.junit.Assert.*
import org.junit.Test
import stubserver.User
import java.time.LocalDate

class ActFragmentTest : MainTest() {

    @Test
    fun signInShowsRewardAndMarksTheDayOnce() {
        // Two signs ending yesterday make today the third day in a row, which is why the title
        // then reports three days and slot 2, the third, is marked.
        server.state.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(server.state)
            .let { (it as List<*>).first() as User }.apply { signCount = 2; lastSignDay = "${LocalDate.now().minusDays(1)}" }
        startMain(R.id.navigation_act)
        val act = page(2)
        val days = act.findViewById<ViewGroup>(R.id.sign_layout)
        waitFor { days.childCount == 7 }
        // The first three of the seven day slots show their rewards, the third as a cash amount.
        assertEquals(listOf("100", "200", "0.3元"), (0..2).map { days.getChildAt(it).text(R.id.reward_count) })
        act.tap(R.id.ll_sign)
        assertEquals("+3000", dialog<SignInDialog>().text(R.id.reward_text))
        waitFor { act.text(R.id.sign_title_view) == "已签到3天" && act.text(R.id.tv_num).startsWith("15000 ") }
        assertEquals("已签", days.getChildAt(2).text(R.id.sign_status))
        dialog<SignInDialog>().tap(R.id.cancel_btn)
        assertTrue(noDialog<SignInDialog>())
        act.tap(R.id.ll_sign)
        waitFor { toast() == "今日已签到" }
        assertTrue(noDialog<SignInDialog>())
    }

    @Test
    fun eachTaskKindActsAndListReloads() {
        startMain(R.id.navigation_act)
        val tasks = tasks()
        fun task(i: Int): View = tasks.getChildAt(i)
        task(1).tap(R.id.item_view)
        assertEquals("再看5个广告可领奖", toast())
        task(5).tap(R.id.item_view)
        assertEquals("com.pelrizo.happlaylet.ui.invite.InviteActivity", started().component!!.className)
        task(4).tap(R.id.item_view)
        dialog<TreasureBoxDialog>().tap(R.id.recive_btn)
        dialog<RewardCoinDialog>().tap(R.id.recive_btn)
        // Once both rewards are taken, the button shows an mm:ss countdown, and a tap during it
        // opens neither dialog.
        waitFor { task(4).text(R.id.btn_ad_task).matches(Regex("\\d\\d:\\d\\d")) }
        task(4).tap(R.id.item_view)
        assertTrue(noDialog<TreasureBoxDialog>() && noDialog<RewardCoinDialog>())
        task(0).tap(R.id.item_view)
        assertEquals("+500", dialog<RewardCoinDialog>().text(R.id.context_text))
        dialog<RewardCoinDialog>().tap(R.id.recive_btn)
        waitFor { task(0).text(R.id.btn_ad_task) == "已领取" }
        assertFalse(task(0).findViewById<View>(R.id.item_view).isClickable)
        // The ad-watching task's title is read after the list has reloaded and now counts two of
        // five.
        assertEquals("看广告(2/5)", task(1).text(R.id.title))
        task(3).tap(R.id.item_view)
        // Task 3 sends the main pager back to the first tab.
        assertEquals(0, main.findViewById<ViewPager2>(R.id.view_pager2).currentItem)
    }
}
