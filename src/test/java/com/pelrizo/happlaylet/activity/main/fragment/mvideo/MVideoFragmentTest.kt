/*
 * Tests the video feed tab with DramaTest's drama setup. It waits for the feed page's balance,
 * switches to the tab and lets three seconds of playback pass. It then checks that the full-drama
 * button opens the detail screen with the played time, and that the withdraw button opens
 * withdrawal.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import android.os.Looper
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelrizo.happlaylet.DramaTest
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.ralviria.masterskill.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MVideoFragmentTest : DramaTest() {
    @Test
    fun feedTabPlaysAndEntersDramaAtItsPosition() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page f1, the second pager page, is already loaded before its tab is selected.
        val feed = main.page("f1")
        waitFor { feed.text(R.id.tv_num) == "12000" }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mvideo
        waitFor { main.supportFragmentManager.findFragmentByTag("f1")!!.isResumed }
        // Three seconds of main-looper time is the playback that arrives as 3000 in the duration
        // extra.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val open = started(main) { feed.findViewById<View>(R.id.content_view).tap("看完整剧") }
        assertEquals(PlayletDetailActivity::class.java.name, open.name())
        assertEquals(3000, open.getIntExtra("key_drama_play_duration", -1))
        assertEquals(WithdrawActivity::class.java.name, started(main) { feed.findViewById<View>(R.id.tv_withdraw).performClick() }.name())
    }
}
