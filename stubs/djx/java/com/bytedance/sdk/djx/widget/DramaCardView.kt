// Stand-in for the DJX drama SDK (not served by any registry): the drama card. The cover block
// with sound and replay buttons; its preview plays on a loop while the card is on screen and
// reports to the app's card listener.
package com.bytedance.sdk.djx.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaCardParams

@SuppressLint("ViewConstructor")
internal class DramaCardView(
    context: Context,
    private val params: DJXWidgetDramaCardParams,
    private val drama: DJXDrama
) : FrameLayout(context) {
    private var muted = params.muted
    private var destroyed = false
    private val clock = PlayClock({}, ::onCompletion)

    init {
        layoutParams = ViewGroup.LayoutParams(context.dp(params.width), context.dp(params.width) * 768 / 432)
        addView(context.cover(drama), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setOnClickListener { params.clickListener?.invoke() }
        addView(context.button(soundText()) { muted = !muted; (it as TextView).text = soundText() },
            LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END))
        addView(context.button("重播") { play() }, LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.START))
    }

    private fun soundText() = if (muted) "静音" else "有声"

    private fun play() {
        clock.play(0)
        params.listener?.onDJXVideoPlay(mutableMapOf("drama_id" to drama.id))
    }

    private fun onCompletion() {
        params.listener?.onDJXVideoCompletion(mutableMapOf("drama_id" to drama.id))
        play()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!destroyed) play()
    }

    fun destroy() {
        destroyed = true
        clock.pause()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clock.pause()
    }
}
