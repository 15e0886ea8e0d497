/*
 * Every entry point first checks AdSwitch and the position id and backs out when ads cannot run:
 * showStreamAd then shows nothing, and showRewardAd answers with null. showAd builds the video
 * task on top of showRewardAd, turning its params into a server reward request and ending with
 * onDone.
 */
package com.pelrizo.happlaylet.utils

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.pelrizo.happlaylet.widget.AdContainView
import com.pelrizo.happlaylet.widget.RewardTipView
import com.pelrizo.happlaylet.widget.dialog.RewardCoinDialog
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Plays the app's ads through the ad manager: stream ads inside dialogs and reward ads for tasks.
 */
object AdRenderer {

    /** Task id of the video task, whose reward comes from watching a reward ad. */
    private const val VIDEO_TASK_ID = 1

    /**
     * Shows the stream ad of posId in container, scaled by AdContainView to fit. Nothing is shown
     * while ads are off or when no ad comes back.
     */
    fun showStreamAd(posId: String?, container: ViewGroup) {
        if (!AdSwitch.isAdEnabled() || posId.isNullOrBlank()) return
        val adView = AdManager.loadView(container.context, posId) ?: return
        val adContain = AdContainView(container.context)
        container.removeAllViews()
        // Before the container is laid out its width is 0, so the screen width is used instead.
        val width = container.width.takeIf { it > 0 } ?: container.resources.displayMetrics.widthPixels
        adContain.showAd(adView, width.toFloat())
        // The ad area takes the ad's height as AdContainView scales it, so the dialog's buttons stay on screen.
        val height = (adView.measuredHeight * minOf(adContain.adScale, 1f)).toInt()
        // For example, an ad measured 600px tall with a scale of 0.8 gets a 480px area. A scale
        // above 1 keeps the measured 600px.
        container.addView(adContain, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
    }

    /**
     * Plays a reward ad with the reward tip over it; onReward gets the reward's params. When no ad
     * can be played it gets null, so the caller can ask the server and restore its button.
     */
    fun showRewardAd(activity: Activity, onReward: (Map<String, String>?) -> Unit) {
        val posId = com.bytedance.sdk.commonsdk.biz.proguard.config.StreamAdPositions.rewardPosId()
        if (!AdSwitch.isAdEnabled() || posId.isNullOrBlank()) {
            onReward(null)
            return
        }
        // The flag is set before the tip is shown, and the overlay is removed before onReward
        // runs.
        RewardTipView.showing = true
        RewardTipView.showRewardTip(activity)
        AdManager.showRewardAd(activity, posId) {
            RewardTipView.removeOverlay()
            onReward(it)
        }
    }

    /**
     * The video task: plays a reward ad, has the server grant the task's reward for it, shows the
     * reward and calls onDone when that dialog closes (or at once when nothing was granted).
     */
    fun showAd(activity: FragmentActivity, onDone: () -> Unit) {
        showRewardAd(activity) { params ->
            activity.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
                ToastUtils.show(activity, throwable.message ?: "")
                onDone()
            }) {
                // Without params, as when no ad could play, an empty map is sent.
                val response = ApiClient.create(UserApi::class.java).adReward(2, params ?: emptyMap(), VIDEO_TASK_ID)
                // The amount counts only when the code is zero. Otherwise the message is toasted
                // and onDone runs at once.
                val amount = response.data?.amount.takeIf { response.code == 0 }
                if (amount != null) {
                    RewardCoinDialog.show(activity, amount, onDone)
                } else {
                    ToastUtils.show(activity, response.msg)
                    onDone()
                }
            }
        }
    }
}
