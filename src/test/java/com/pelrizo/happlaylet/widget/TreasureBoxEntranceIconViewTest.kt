/*
 * Drives the treasure box icon through the main activity. The first test claims the box and
 * expects both the icon and a task row to switch to a countdown. The second starts with the box
 * cooling down, expects a tap to open nothing and a claim to fail with a toast, and expects the
 * label to return once time runs out.
 */
package com.pelrizo.happlaylet.widget

import android.os.Looper
import android.view.*
import com.pelrizo.happlaylet.activity.main.MainTest
import com.pelrizo.happlaylet.widget.dialog.*
import com.ralviria.masterskill.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class TreasureBoxEntranceIconViewTest : MainTest() {
    /**
     * Matches two digits, a colon and two digits, such as 09:59; String.matches needs the whole
     * label to match.
     */
    private val counting = Regex("\\d\\d:\\d\\d")

    @Test
    fun rewardThenCountdownOnIconAndTask() {
        startMain()
        box.performClick()
        dialog<TreasureBoxDialog>().tap(R.id.recive_btn)
        assertEquals("+800", dialog<RewardCoinDialog>().text(R.id.context_text))
        dialog<RewardCoinDialog>().tap(R.id.recive_btn)
        waitFor { box.text(R.id.tv).matches(counting) }
        tab(R.id.navigation_act)
        val tasks = tasks()
        assertTrue(tasks.getChildAt(4).text(R.id.btn_ad_task).matches(counting))
    }

    @Test
    fun coolingBoxCountsDownAndClaimFails() {
        adReward(5)
        startMain()
        waitFor { box.text(R.id.tv).matches(counting) }
        box.performClick()
        assertTrue(noDialog<TreasureBoxDialog>())
        TreasureBoxDialog.show(main, null)
        dialog<TreasureBoxDialog>().tap(R.id.recive_btn)
        waitFor { toast()?.startsWith("宝箱冷却中") == true }
        dialog<TreasureBoxDialog>().tap(R.id.cancel)
        assertTrue(noDialog<TreasureBoxDialog>())
        // Moves the paused main looper on by 601 seconds; the test expects the countdown to have
        // ended within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601))
        assertEquals("开宝箱得金币", box.text(R.id.tv))
    }
}
