/*
 * A tile for one cash withdrawal option that shows an amount, or a "withdraw all" label, together
 * with a count of remaining uses. bind stores the values, writes the texts and installs the tap
 * handler. setTextChecked lets the caller mark the amount text as selected.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.TextView

import com.ralviria.masterskill.R

class CashWithdrawView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var cashNumber: String? = null
    var remainTimes: Int? = 0

    fun setTextChecked(checked: Boolean) {
        val cashNumText = findViewById<CheckedTextView>(R.id.text_num)
        cashNumText.isChecked = checked
    }

    fun bind(
        cashNumber: String?,
        remainTimes: Int?,
        isAll: Boolean,
        onClicked: CashWithdrawView.() -> Unit
    ) {
        // onClicked has this view as its receiver, so the caller's lambda can read cashNumber or
        // call setTextChecked on the tapped tile; each bind replaces the previous listener.
        setOnClickListener {
            onClicked()
        }
        this.cashNumber = cashNumber
        this.remainTimes = remainTimes
        updateTexts(cashNumber, remainTimes, isAll)
    }

    private fun updateTexts(cashNumber: String?, remainTimes: Int?, isAll: Boolean) {
        // When isAll is true the amount is ignored. Otherwise a null amount shows just "元".
        if (isAll) {
            val cashNumText = findViewById<TextView>(R.id.text_num)
            cashNumText.text = "全部提现"
        } else {
            val cashNumText = findViewById<TextView>(R.id.text_num)
            cashNumText.text = "${cashNumber ?: ""}元"
        }

        val timeText = findViewById<TextView>(R.id.surplus_num)
        // A null remaining count is shown as 0.
        timeText.text = "剩余${remainTimes ?: 0}次"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_draw_view, this)
    }
}
