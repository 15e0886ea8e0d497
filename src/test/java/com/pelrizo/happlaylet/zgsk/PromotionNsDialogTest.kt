/*
 * Shows PromotionNsDialog over a plain FragmentActivity and records the ints its callback reports.
 * Tapping withdraw opens WithdrawActivity but reports nothing until the host is paused and
 * resumed, which reports 2 and removes the dialog. A second dialog closed with ns_close reports 0
 * and leaves no fragment behind.
 */
package com.pelrizo.happlaylet.zgsk

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.pelrizo.happlaylet.AppTest
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.ralviria.masterskill.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PromotionNsDialogTest : AppTest() {

    @Test
    fun staysUntilClosedOrBackFromWithdraw() {
        logIn()
        val results = mutableListOf<Int>()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val started = host.get()
        PromotionNsDialog.show(started) { results += it }
        shadowOf(Looper.getMainLooper()).idle()
        val view = started.supportFragmentManager.fragments.single().requireView()
        assertEquals("1.2元", view.findViewById<TextView>(R.id.text_num).text)
        view.findViewById<View>(R.id.withdraw).performClick()
        assertEquals(WithdrawActivity::class.java.name, shadowOf(started).nextStartedActivity.component?.className)
        assertEquals(emptyList<Int>(), results)
        // Stands for coming back from the withdraw screen; the result is read only after the
        // looper has run.
        host.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2), results)
        PromotionNsDialog.show(started) { results += it }
        shadowOf(Looper.getMainLooper()).idle()
        // single() also proves that the first dialog is gone after the return.
        started.supportFragmentManager.fragments.single().requireView().findViewById<View>(R.id.ns_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2, 0), results)
        assertEquals(0, started.supportFragmentManager.fragments.size)
    }
}
