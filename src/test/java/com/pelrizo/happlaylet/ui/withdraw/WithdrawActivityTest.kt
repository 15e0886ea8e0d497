/*
 * Covers cash-out on the withdraw page for a logged-in user with a balance of 1.2. An option is
 * picked, real-name verification is filled in, and the withdrawal goes to the server. The result
 * dialog, the new balance and the history page are then checked. The second test covers the
 * empty-history toast, the empty-field toast, too little balance and the per-option daily limit.
 * `open` waits until the fourth option exists, because the options come from the server.
 */
package com.pelrizo.happlaylet.ui.withdraw

import android.view.View
import android.widget.*
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.flexbox.FlexboxLayout
import com.pelrizo.happlaylet.*
import com.pelrizo.happlaylet.widget.dialog.*
import com.ralviria.masterskill.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WithdrawActivityTest : AppTest() {
    private lateinit var a: WithdrawActivity

    @Before
    fun open() {
        Fresco.initialize(CustomApplication.app)
        logIn()
        a = Robolectric.buildActivity(WithdrawActivity::class.java).setup().get()
        waitFor { option(3) != null }
    }

    /**
     * The option view at index i in the options row, or null until the options have loaded.
     */
    private fun option(i: Int): View? = a.findViewById<FlexboxLayout>(R.id.options_view).getChildAt(i)
    private fun text(id: Int, root: View? = a.window.decorView) = root!!.findViewById<TextView>(id).text.toString()
    /**
     * A dialog fragment's view looked up by its class's canonical name as tag, or null when not
     * showing.
     */
    private fun dialog(type: Class<*>) = a.supportFragmentManager.findFragmentByTag(type.canonicalName)?.view
    private fun toasted(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Optionally picks option i, then taps the withdraw button.
     */
    private fun withdraw(i: Int? = null) {
        i?.let { option(it)!!.performClick() }
        a.findViewById<View>(R.id.withdraw_btn).performClick()
    }

    /**
     * Waits for the verification dialog, fills name, ID number and phone in that order with as
     * many values as are given, leaving the rest blank, and taps verify.
     */
    private fun verify(vararg fields: String): View {
        waitFor { dialog(RealNameVerifyDialog::class.java) != null }
        val v = dialog(RealNameVerifyDialog::class.java)!!
        listOf(R.id.name_edit_view, R.id.cardnum_edit_view, R.id.phone_edit_view).zip(fields).forEach { (id, s) -> v.findViewById<EditText>(id).setText(s) }
        v.findViewById<View>(R.id.verify_view).performClick()
        return v
    }

    @Test
    fun realNameThenWithdrawLowersBalanceAndIsRecorded() {
        // The balance is 1.2, and the fourth option is 全部提现 (withdraw all).
        assertEquals(listOf("1.2", "全部提现"), listOf(text(R.id.balance_view), text(R.id.text_num, option(3))))
        option(3)!!.performClick()
        withdraw(0)
        // Picking option 0 after option 3 moves the checked mark to option 0.
        assertEquals(listOf(true, false), listOf(0, 3).map { option(it)!!.findViewById<CheckedTextView>(R.id.text_num).isChecked })
        val v = verify("张三", "11010119900101123X", "13800000000")
        // A valid entry closes the dialog, and the withdrawal can then go ahead.
        waitFor { !v.isAttachedToWindow }
        withdraw()
        waitFor { dialog(WithdrawResultDialog::class.java) != null }
        // Option 0 is worth 0.3, so the balance drops from 1.2 to 0.9.
        assertEquals(listOf("0.3", "用户100001"), listOf(R.id.num_count, R.id.nick_view).map { text(it, dialog(WithdrawResultDialog::class.java)) })
        waitFor { text(R.id.balance_view) == "0.9" }
        a.findViewById<View>(R.id.his_view).performClick()
        val his = Robolectric.buildActivity(WithdrawHisActivity::class.java, shadowOf(a).nextStartedActivity).setup().get().window.decorView
        // The history page then counts one withdrawal totalling 0.3.
        waitFor { text(R.id.withdraw_count, his) == "1" }
        assertEquals("0.3", text(R.id.cash_count, his))
    }

    @Test
    fun emptyHistoryAndEmptyFieldToastAndWithdrawNeedsTimesAndBalance() {
        Robolectric.buildActivity(WithdrawHisActivity::class.java).setup()
        // With no withdrawals yet, the history page shows one toast.
        waitFor { ShadowToast.shownToastCount() == 1 }
        withdraw(0)
        verify("张三")
        // Verifying with only a name adds a second toast and keeps the dialog open.
        assertEquals(2, ShadowToast.shownToastCount())
        val v = verify("张三", "110101199001011234", "13800000000")
        waitFor { !v.isAttachedToWindow }
        withdraw(2)
        // Option 2 is worth more than the 1.2 balance.
        toasted("余额不足")
        withdraw(0)
        // Option 0 allows one withdrawal a day, so after one use its label reads 剩余0次 and a second
        // try is refused with the daily-limit toast.
        waitFor { text(R.id.surplus_num, option(0)) == "剩余0次" }
        withdraw(0)
        toasted("今日提现次数已用完")
    }
}
