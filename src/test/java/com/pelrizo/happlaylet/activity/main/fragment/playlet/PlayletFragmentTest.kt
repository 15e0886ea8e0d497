/*
 * Tests the home drama tab: the balance text, a drama row opening the detail screen, the withdraw
 * button, and that the list area is laid out clear of the top withdraw view. It ends by detaching
 * and reattaching the fragment and checking that the UserSession listener count is unchanged, so
 * rebuilding the view does not register another listener.
 */
package com.pelrizo.happlaylet.activity.main.fragment.playlet

import android.graphics.Rect
import android.view.View
import com.pelrizo.happlaylet.DramaTest
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.UserSession
import com.ralviria.masterskill.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class PlayletFragmentTest : DramaTest() {
    @Test
    fun homeTabListsDramasOpensDetailAndWithdraw() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.page("f0")
        waitFor { home.text(R.id.tv_num) == "12000 ≈ 1.2" }
        // The matching text sits inside the clickable row, so its parent receives the click.
        val drama = home.findViewById<View>(R.id.content_view).find("长安小吏")!!.parent as View
        fun View.rect() = IntArray(2).also(::getLocationOnScreen).let { Rect(it[0], it[1], it[0] + width, it[1] + height) }
        // Screen rectangles built from getLocationOnScreen and each view's size must not overlap.
        assertFalse(Rect.intersects(home.findViewById<View>(R.id.content_view).rect(), home.findViewById<View>(R.id.top_withdraw).rect()))
        assertEquals(PlayletDetailActivity::class.java.name, started(main) { drama.performClick() }.name())
        assertEquals(WithdrawActivity::class.java.name, started(main) { home.findViewById<View>(R.id.tv_withdraw).performClick() }.name())

        // The private listener list is read by reflection, and its size is taken before the
        // fragment's view is torn down and rebuilt.
        val listeners = UserSession::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(UserSession) as List<*>
        val before = listeners.size
        val fragment = main.supportFragmentManager.findFragmentByTag("f0")!!
        main.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        main.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        assertEquals(before, listeners.size)
    }
}
