/*
 * Shows a full-width, top-aligned reward dialog with the amount prefixed by "+", a pulsing receive
 * button and, optionally, a stream ad. Both launchers build the same arguments and differ only in
 * whether the ad flag is fixed to true or chosen by the caller. Each one passes its callback
 * through a plain field. Clicking receive can close the ad page, then dismisses the dialog and
 * runs the callback. Because the callback lives only in that field, a dialog re-created from saved
 * state dismisses itself at once.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.ActivityHelper
import com.pelrizo.happlaylet.utils.AdRenderer

class RewardCoinDialog : DialogFragment() {
    companion object Launcher {
        /**
         * Behaves like showWithAdFlag with adShow set to true.
         */
        fun show(context: Context, rewardNum: String, callback: (() -> Unit)?) {
            when (context) {
                is FragmentActivity -> {
                    val dialog = RewardCoinDialog()
                    dialog.arguments = Bundle().apply {
                        putString("contentText", rewardNum)
                        putBoolean("contentAdShow", true)
                    }
                    dialog.callback = callback
                    dialog.presentIn(context.supportFragmentManager)
                }

                else -> {
                    throw IllegalArgumentException("context 上下文需为FragmentActivity")
                }
            }
        }

        /**
         * Throws IllegalArgumentException for any Context that is not a FragmentActivity, since
         * the dialog needs its supportFragmentManager.
         */
        fun showWithAdFlag(context: Context, rewardNum: String, adShow: Boolean, callback: (() -> Unit)?) {
            when (context) {
                is FragmentActivity -> {
                    val dialog = RewardCoinDialog()
                    dialog.arguments = Bundle().apply {
                        putString("contentText", rewardNum)
                        putBoolean("contentAdShow", adShow)
                    }
                    dialog.callback = callback
                    dialog.presentIn(context.supportFragmentManager)
                }

                else -> {
                    throw IllegalArgumentException("context 上下文需为FragmentActivity")
                }
            }
        }

    }


    private lateinit var rootView: View
    private lateinit var contentTextView: TextView
    private lateinit var receiveBtn: View

    private lateinit var adStreamVg: ViewGroup

    /**
     * Set straight on the instance by the launchers rather than through the arguments, so it does
     * not survive re-creation.
     */
    private var callback: (() -> Unit)? = null

    /**
     * Decides both whether the stream ad is rendered and whether the receive click closes the ad
     * page; bindContent sets it from the arguments.
     */
    private var adEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
        // The callback is not kept across a re-creation, so a restored dialog closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflation, animation and content binding run once per instance; later calls return the
        // existing rootView.
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.dialog_reward_coin, container, false)
            initViews()
            bindContent()
        }
        return rootView
    }

    private fun initViews() {
        contentTextView = rootView.findViewById(R.id.context_text)
        receiveBtn = rootView.findViewById(R.id.recive_btn)
        adStreamVg = rootView.findViewById(R.id.ad_stream_vg)

        // Scales from full size to 90 percent around the view's centre and back, 400 ms each way,
        // repeating forever, so the receive button pulses.
        val scale = ScaleAnimation(
            1.0f, 0.9f, 1.0f, 0.9f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 400
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        }

        receiveBtn.startAnimation(scale)


        isCancelable = false
    }

    private fun bindContent() {
        arguments?.getString("contentText")?.also {
            // For example, a reward argument of "50" is shown as "+50".
            contentTextView.text = "+$it"
        }

        // Both a missing key and missing arguments fall back to true, matching the field's
        // default.
        adEnabled = arguments?.getBoolean("contentAdShow", true) ?: true

        receiveBtn.setOnClickListener(::onReceiveClick)

        // 渲染广告
        if (adEnabled) {
            // The stream ad is requested only when the flag is on, and it is rendered into
            // adStreamVg.
            val posId = com.bytedance.sdk.commonsdk.biz.proguard.g2.RewardAdPositions.rewardCoinStream()
            AdRenderer.showStreamAd(posId, adStreamVg)
        }
    }

    override fun onStart() {
        super.onStart()
        val outMetrics: DisplayMetrics = resources.displayMetrics

        dialog?.window?.also {
            val layoutParams = it.attributes
            // The window takes the full screen width and is pinned to the top instead of centered.
            layoutParams.width = outMetrics.widthPixels
            layoutParams.gravity = Gravity.TOP
            it.attributes = layoutParams
        }

        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun presentIn(manager: FragmentManager) {
        val transaction = manager.beginTransaction()
        manager.findFragmentByTag(this.javaClass.canonicalName)?.also {
            transaction.remove(it)
        }

        if (isAdded) {
            transaction.show(this)
        } else {
            // The tag is the class's canonical name, which is also how a later launch finds and
            // removes this dialog.
            transaction.add(this, this.javaClass.canonicalName)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * The steps run in a fixed order: close the ad page when ads are enabled, then dismiss, then
     * call the callback. An error while closing the ad page is swallowed, so the dismissal and the
     * callback still happen.
     */
    private fun onReceiveClick(view: View) {
        try {
            if (adEnabled) {
                ActivityHelper.closeAdPage(requireActivity())
            }
        } catch (error: Throwable) {
            // failures here must not keep the dialog open
        }


        dismissAllowingStateLoss()
        callback?.invoke()
    }
}
