/*
 * Entrance icon whose visibility and progress label come from a raffle home record, cached in a
 * companion object that every instance shares. On the host activity's ON_START it restarts the
 * pulse and applies the cached record, or fetches one if none is cached; ON_STOP halts the pulse.
 * A click always fetches a fresh record first and launches TakeTheCashActivity only after that
 * request succeeds. The pulse is a Handler loop that reposts itself, guarded by the animating
 * flag.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.bytedance.sdk.commonsdk.biz.proguard.h2.RaffleHome
import com.ralviria.masterskill.R
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Icon that stays hidden until fetched or cached home data reports enable == 1. While the
 * activity is started it pulses every 3 s.
 */
class TtCashIconView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val cashIcon: View
    private val progressText: TextView

    /**
     * Set by schedulePulse and cleared by stopPulse. It stops repeated schedule calls from
     * resetting the 3 s delay.
     */
    private var animating = false
    /**
     * Bound to the main looper, so the posted pulses touch views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_take_the_cash_icon_view, this)
            .also { root ->
                progressText = root.findViewById(R.id.progress_view)
                cashIcon = root.findViewById(R.id.cash_view)
                root.setOnClickListener {
                    (context as? FragmentActivity)?.let {
                        checkHomeData(it) {
                            TakeTheCashActivity.launch(it)
                        }
                    }
                }
                // Starts hidden. Only home data with enable == 1 makes it visible.
                visibility = GONE
                (context as? FragmentActivity)?.let { activity ->
                    activity.lifecycle.addObserver(object : LifecycleEventObserver {
                        override fun onStateChanged(
                            source: LifecycleOwner,
                            event: Lifecycle.Event
                        ) {
                            when (event) {
                                // ON_START fires on every return to the foreground, so a fetch
                                // happens only while the cache is empty.
                                Lifecycle.Event.ON_START -> {
                                    schedulePulse()
                                    // Uses the cached data when present and fetches otherwise. A
                                    // null status or status 2 shows the lottery label; any other
                                    // status shows "currentIndex/currentCount". As after a fetch,
                                    // only enable == 1 shows the icon.
                                    HomeDataHolder.getHomeData()?.let {
                                        visibility = if (it.enable == 1) VISIBLE else GONE
                                        val st = it.status
                                        if (st == null || st == 2) {
                                            progressText.text = "去抽奖"
                                        } else {
                                            progressText.text =
                                                "${it.currentIndex}/${it.currentCount}"
                                        }
                                    } ?: fetchHomeData(activity)
                                }

                                Lifecycle.Event.ON_STOP -> {
                                    stopPulse()
                                }

                                else -> {}
                            }
                        }
                    })
                }
            }
    }

    /**
     * If the request throws or returns null data, the `!!` fails and the handler only prints the
     * error. The cache, the views and the pulse keep their earlier state, and onFinished is
     * skipped. Unlike the ON_START path, a null status here shows the index/count text rather than
     * the lottery label.
     */
    private fun checkHomeData(
        activity: FragmentActivity,
        onFinished: (() -> Unit)? = null
    ) {
        activity.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
        }) {
            val homeData: RaffleHome =
                ApiClient.create(UserApi::class.java).raffleHome().data!!
            HomeDataHolder.setHomeData(homeData)
            homeData.enable?.let {
                if (it == 1) {
                    schedulePulse()
                    visibility = VISIBLE
                } else {
                    stopPulse()
                    visibility = GONE
                }
            } ?: run {
                stopPulse()
                visibility = GONE
            }
            // The cache was just set to homeData, so this block runs on every successful fetch.
            HomeDataHolder.getHomeData()?.let {
                if (it.status == 2) {
                    progressText.text = "去抽奖"
                } else {
                    progressText.text =
                        "${homeData.currentIndex}/${homeData.currentCount}"
                }
            }
            onFinished?.invoke()
        }
    }

    /**
     * Called from ON_START only when nothing is cached yet.
     */
    private fun fetchHomeData(activity: FragmentActivity) {
        activity.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
            progressText.text = "去抽奖"
        }) {
            checkHomeData(activity)
        }
    }

    /**
     * The first pulse comes 3 s later. ON_START followed by a fetch with enable == 1 calls this
     * twice, and the second call returns early without resetting the timer.
     */
    private fun schedulePulse() {
        if (animating) return
        animating = true

        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(
            {
                pulse()
            },
            3000
        )
    }

    /**
     * The icon grows to 110% and back over 200 ms each way, then the text does the same. The next
     * pulse is posted 3 s after this one starts, so the loop runs until stopPulse. Clearing the
     * queue first keeps at most one pending pulse.
     */
    private fun pulse() {
        ScaleAnimation(
            1f, 1.1f,
            1f, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).also {
            it.duration = 200
            it.repeatCount = 1
            it.repeatMode = Animation.REVERSE
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                // Starts the text's pulse about 400 ms after the icon's began, when the icon's
                // animation ends.
                override fun onAnimationEnd(animation: Animation) {
                    ScaleAnimation(
                        1f, 1.1f,
                        1f, 1.1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ).also {
                        it.duration = 200
                        it.repeatCount = 1
                        it.repeatMode = Animation.REVERSE
                        progressText.startAnimation(it)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            cashIcon.startAnimation(it)
        }

        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(
            {
                pulse()
            },
            3000
        )
    }

    /**
     * Removes the pending pulse and resets the flag so a later schedulePulse can start again. An
     * animation already running still finishes.
     */
    private fun stopPulse() {
        animating = false

        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Process-wide cache shared by every instance. Within this class only checkHomeData writes it,
     * and nothing clears it, so it keeps the last record until the next successful fetch.
     */
    companion object HomeDataHolder {
        private var cachedHomeData: RaffleHome? = null

        fun getHomeData() = cachedHomeData
        fun setHomeData(data: RaffleHome?) {
            cachedHomeData = data
        }
    }

}
