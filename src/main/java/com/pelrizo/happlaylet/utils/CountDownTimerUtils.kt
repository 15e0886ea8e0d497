/*
 * Runs one countdown for the whole process and mirrors it into every registered TextView. When no
 * timer exists, showCountDown asks the server for the seconds left and starts one. Each tick
 * rewrites all registered views. At the finish each view gets its own label and all views are
 * forgotten, so a view must be handed in again to show the next countdown.
 */
package com.pelrizo.happlaylet.utils

import android.os.CountDownTimer
import android.widget.TextView
import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.WeakHashMap

/**
 * The treasure box's cool-down, shared by the entrance icon and the task list: every view handed
 * to it shows the time left ("mm:ss") and its own idle label once the box can be opened again.
 */
object CountDownTimerUtils {
    private val scope = MainScope()
    /**
     * Weak keys let the views of a closed screen be collected; the value is the label written at
     * the finish.
     */
    private val views = WeakHashMap<TextView, String>()
    private var timer: CountDownTimer? = null
    private var secondsLeft = 0L

    fun isCounting(): Boolean = timer != null

    private fun currentCountText(): String = "%02d:%02d".format(secondsLeft / 60, secondsLeft % 60)

    /**
     * Shows the countdown in [view], and [idleLabel] there when it ends. When none runs, the
     * cool-down the server gives the box now is counted down, so a box opened elsewhere (the task
     * list, an earlier run) shows its time too.
     */
    fun showCountDown(view: TextView, idleLabel: String) {
        views[view] = idleLabel
        view.text = if (isCounting()) currentCountText() else idleLabel
        if (isCounting()) return
        scope.launch {
            // A thrown error, a non-zero code or a missing countdown all give 0, so nothing counts
            // and the view keeps its idle label.
            val seconds = runCatching { ApiClient.create(UserApi::class.java).boxState() }.getOrNull()
                ?.takeIf { it.code == 0 }?.data?.countdown ?: 0L
            if (seconds > 0) count(seconds)
        }
    }

    private fun count(seconds: Long) {
        // Cancelling first means two fetches that finish close together restart a single timer
        // rather than run two.
        timer?.cancel()
        secondsLeft = seconds
        timer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 59001 to 60000 ms left all show 60, and the first tick of a
                // 60-second count reads "01:00".
                secondsLeft = (millisUntilFinished + 999) / 1000
                views.keys.forEach { it.text = currentCountText() }
            }

            override fun onFinish() {
                timer = null
                secondsLeft = 0
                views.forEach { (view, idleLabel) -> view.text = idleLabel }
                // Once cleared, views show nothing of the next countdown until showCountDown
                // registers them again.
                views.clear()
            }
        }.start()
    }
}
