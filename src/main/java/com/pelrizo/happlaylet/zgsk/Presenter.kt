/*
 * initialize must run after the dialog has its view; otherwise it returns without doing anything.
 * It writes the balance once, formatted by Utils.formatMoney with 元, so later changes in
 * UserSession do not reach the dialog. release removes the click listener and drops the view.
 */
package com.pelrizo.happlaylet.zgsk

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.utils.Utils

/**
 * Fills the promotion dialog with the user's balance and sends its withdraw button to the withdraw
 * page until released.
 */
class Presenter(private val dialog: DialogFragment) {

    private var withdrawView: View? = null

    fun initialize() {
        val view = dialog.view ?: return
        view.findViewById<TextView>(R.id.text_num).text =
            Utils.formatMoney(UserSession.userInfo().redCoupons, "元")
        withdrawView = view.findViewById<View>(R.id.withdraw).apply {
            setOnClickListener { WithdrawActivity.start(it.context) }
        }
    }

    fun release() {
        withdrawView?.setOnClickListener(null)
        withdrawView = null
    }
}
