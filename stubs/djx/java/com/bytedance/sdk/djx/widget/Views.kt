// Stand-in for the DJX drama SDK (not served by any registry): the plain views its widgets are
// built from, and its player, which shows no picture and only keeps time.
package com.bytedance.sdk.djx.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.sdk.djx.model.DJXDrama

internal fun Context.dp(value: Int) = (value * resources.displayMetrics.density).toInt()

internal fun Context.label(text: CharSequence, sp: Float = 14f) = TextView(this).apply {
    this.text = text
    textSize = sp
    setTextColor(Color.WHITE)
}

internal fun Context.button(text: CharSequence, onClick: (View) -> Unit) = label(text).apply {
    gravity = Gravity.CENTER
    setBackgroundColor(0xFFFD5E6D.toInt())
    setPadding(dp(12), dp(8), dp(12), dp(8))
    setOnClickListener(onClick)
}

internal fun Context.column() = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }

/** A coloured block with the drama's title in place of its cover art. */
internal fun Context.cover(drama: DJXDrama) = label(drama.title, 18f).apply {
    gravity = Gravity.CENTER
    setBackgroundColor(COVER_COLOURS[(drama.id % COVER_COLOURS.size).toInt()])
}

private val COVER_COLOURS = intArrayOf(0xFF5C6BC0.toInt(), 0xFF26A69A.toInt(), 0xFFEF6C00.toInt(), 0xFFAD1457.toInt())

internal fun time(ms: Int) = "%02d:%02d".format(ms / 60000, ms / 1000 % 60)

/** Runs an episode of [EPISODE_MS] on the main looper, telling each second and the end. */
internal class PlayClock(private val onTick: (Int) -> Unit, private val onEnd: () -> Unit) {
    private val handler = Handler(Looper.getMainLooper())
    var position = 0
        private set
    var playing = false
        private set

    private val tick = object : Runnable {
        override fun run() {
            position = minOf(position + STEP, EPISODE_MS)
            onTick(position)
            if (position < EPISODE_MS) {
                handler.postDelayed(this, STEP.toLong())
            } else {
                playing = false
                onEnd()
            }
        }
    }

    fun play(from: Int) {
        position = from
        resume()
    }

    /** Goes on from where it stopped, or from the start once the episode has ended. */
    fun resume() {
        if (position >= EPISODE_MS) position = 0
        playing = true
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, STEP.toLong())
        onTick(position)
    }

    fun pause() {
        playing = false
        handler.removeCallbacks(tick)
    }

    companion object {
        const val EPISODE_MS = 60_000
        private const val STEP = 1000
    }
}
