/*
 * Shows a reward hint either as a view added on top of an activity's decor view or as a
 * custom-layout toast, with the mode picked by a remote string parameter. Callers arm it through
 * the shared companion state: they set showing, and optionally tipText or rewardEnabled, then call
 * showRewardTip. That call displays at most once and resets the state. removeOverlay later
 * detaches the overlay recorded in currentView. The overlay's text comes from a second remote
 * parameter when it is non-blank, and otherwise from a built-in HTML string.
 */
package com.pelrizo.happlaylet.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams
import com.ralviria.masterskill.R
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.DensityUtils

/**
 * 现金红包提示覆盖层。
 *
 * 显示方式由远程设置 `reward_tip_enable` 决定：
 * - "1": 悬浮弹层（叠加到 Activity 的 decorView）
 * - "2": Toast
 * - "3": 随机选择 1 或 2
 * - "4": 两种都弹
 */
class RewardTipView(context: Context) : FrameLayout(context) {

    companion object {
        /**
         * Only the latest overlay from addOverlay is tracked here; removeOverlay detaches it and
         * sets this back to null.
         */
        var currentView: RewardTipView? = null
        /**
         * Kept so that showToast can cancel the previous toast before it shows a new one.
         */
        var toast: Toast? = null
        /**
         * HTML text used only by the toast; null falls back to the built-in message.
         */
        var tipText: String? = null
        /**
         * Arms a single display; showRewardTip clears it, so each arming produces at most one
         * hint.
         */
        var showing=false
        var rewardEnabled: Boolean = true

        /**
         * 触发显示现金红包提示，仅在 showing 与 rewardEnabled 均为 true 时显示；之后重置状态。
         */
        fun showRewardTip(activity: Activity) {
            // Any other remote value, including null, matches no branch below, so nothing is
            // shown.
            if (showing && rewardEnabled) {
                // 读取远程开关，决定显示方式
                val tipEnable = OnlineParams.getInstance().getParam("masterskill", "reward_tip_enable")
                when (tipEnable) {
                    "1" -> addOverlay(activity)
                    "2" -> showToast(activity)
                    "3" -> {
                        // 随机选择 1 或 2
                        val code = kotlin.random.Random.nextInt(2)
                        // nextInt(2) returns 0 or 1, so exactly one of the two modes runs.
                        if (code == 0) {
                            addOverlay(activity)
                        } else if (code == 1){
                            showToast(activity)
                        }
                    }
                    "4" -> {
                        // 两种都弹
                        addOverlay(activity)
                        showToast(activity)
                    }
                }
            }
            // The reset runs even when nothing was shown, so a vetoed or unmatched call still uses
            // up the armed state.
            rewardEnabled = true
            tipText = null
            showing = false
        }

        /**
         * 移除当前显示的覆盖层。
         */
        fun removeOverlay() {
            runCatching {
                // The view is detached only while its activity is alive, but currentView is
                // cleared in every case, even if removal throws.
                if (currentView?.context != null && !ActivityUtils.isFinishingOrDestroyed(currentView!!.context)) {
                    (currentView?.parent as? ViewGroup)?.removeView(currentView)
                }
            }
            currentView = null
        }

        /**
         * 方式 1：添加悬浮弹层到 Activity。
         */
        private fun addOverlay(activity: Activity) {
            runCatching {
                // The return leaves addOverlay, so currentView keeps its old value when the decor
                // view is not a ViewGroup.
                val root = activity.window.decorView as? ViewGroup ?: return
                val overlay = RewardTipView(activity)
                currentView = overlay
                root.addView(overlay)
                currentView?.let { view ->
                    val lp = view.layoutParams as LayoutParams
                    lp.topMargin = DensityUtils.dp2px(activity, 100)

                    view.layoutParams = lp
                }
            }
        }

        /**
         * 方式 2：显示 Toast（复用 layout_reward_toast_normal.xml）。
         */
        private fun showToast(context: Context) {
            if (ActivityUtils.isFinishingOrDestroyed(context)) return
            toast?.cancel()
            val toastView = LayoutInflater.from(context).inflate(R.layout.layout_reward_toast_normal, null)
            toast = Toast(context)
            toastView.findViewById<TextView>(R.id.tv_text).text =
                HtmlCompat.fromHtml(tipText ?: "看完视频可获得<br/>全部<font color='#ffe67e'>红包奖励</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
            toast?.view = toastView
            // FILL_HORIZONTAL stretches the inflated toast view across the screen width.
            toast?.setGravity(Gravity.FILL_HORIZONTAL, 0, 0)
            toast?.duration = Toast.LENGTH_LONG
            toast?.show()
        }
    }

    init {
        // The layout is inflated with this view as its parent, so its views become children of the
        // overlay.
        val view = LayoutInflater.from(context).inflate(R.layout.widget_reward_tip, this)
        view.findViewById<TextView>(R.id.tv_intro).text =
            HtmlCompat.fromHtml("观看完整视频可获得<b><font color='#ffe67e'>现金</font></b>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        // Null or blank remote text keeps the built-in intro set just above.
        val tip = OnlineParams.getInstance().getParam("masterskill", "reward_play_tip")
        if (!tip.isNullOrBlank()) {
            view.findViewById<TextView>(R.id.tv_intro).text = HtmlCompat.fromHtml(tip, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }
}
