/*
 * Entrance icon for a treasure box. It shows a box image that pulses without end and countdown
 * text drawn by CountDownTimerUtils. A click opens TreasureBoxDialog, but only when no countdown
 * is running. Both refresh and startCountDown redraw the text with the same label, and only
 * refresh notifies the single update listener.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.TextView
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.CountDownTimerUtils
import com.pelrizo.happlaylet.widget.dialog.TreasureBoxDialog

class TreasureBoxEntranceIconView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val countDownText: TextView
    private val boxImage: View

    private var dataUpdateListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.widget_treasure_box_entrance_icon_view, this)
            .also { root ->
                countDownText = root.findViewById(R.id.tv)
                boxImage = root.findViewById(R.id.box_img)
                // Scales to 90% around the centre over 400 ms and back, repeating forever. It is
                // started once, at inflation.
                ScaleAnimation(
                    1f, 0.9f,
                    1f, 0.9f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                ).also {
                    it.duration = 400
                    it.repeatCount = Animation.INFINITE
                    it.repeatMode = Animation.REVERSE
                    boxImage.startAnimation(it)
                }
                root.setOnClickListener {
                    // Clicks during a countdown are ignored, so the dialog can only open after the
                    // countdown ends.
                    if (CountDownTimerUtils.isCounting()) {
                        return@setOnClickListener
                    }
                    TreasureBoxDialog.show(context, ReceiveCallback(
                        this@TreasureBoxEntranceIconView
                    ))
                }
            }
    }

    /** Shows the box's countdown, or its label when the box can be opened, and tells the listener. */
    fun refresh() {
        CountDownTimerUtils.showCountDown(countDownText, "开宝箱得金币")
        dataUpdateListener?.invoke()
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnDataUpdateListener(listener: () -> Unit) {
        this.dataUpdateListener = listener
    }

    /**
     * Same redraw as refresh, but the update listener is not told.
     */
    fun startCountDown() {
        CountDownTimerUtils.showCountDown(countDownText, "开宝箱得金币")
    }
}
