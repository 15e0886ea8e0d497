/*
 * A tile for one raffle prize: it keeps the bound RafflePrize for callers to read and shows its
 * showDesc, blank when none is set. setTextChecked marks the prize text as selected.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.TextView

import com.bytedance.sdk.commonsdk.biz.proguard.h2.RafflePrize
import com.ralviria.masterskill.R

class RaffleView(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * Can only be set through setLayoutWithContent, so the text shown always comes from the prize
     * stored here.
     */
    var info: RafflePrize? = null
        private set

    fun setTextChecked(checked: Boolean) {
        val prizeText = findViewById<CheckedTextView>(R.id.text_num)
        prizeText.isChecked = checked
    }

    fun setLayoutWithContent(redeemInfo: RafflePrize) {
        info = redeemInfo
        updateDescription()
    }

    /**
     * Reads the views on each call; this works because init inflates the layout at construction.
     */
    private fun updateDescription() {
        val prizeText = findViewById<TextView>(R.id.text_num)
        prizeText.text = info?.showDesc ?: ""
    }



    init {
        LayoutInflater.from(context).inflate(R.layout.widget_raffle_view, this)
    }
}
