/*
 * Shows a confirmation dialog whose texts, positive-button delay and negative-button visibility
 * come from an arguments Bundle that the nested Builder fills, while click callbacks are handed
 * over as plain fields. Builder.show creates the fragment, attaches the Bundle and callbacks, then
 * replaceAndShow swaps out any earlier instance under the same tag. On the first onCreateView the
 * layout is inflated, the views are bound and the arguments applied. A delay above zero greys out
 * and disables the positive button, then runs a one-second countdown on the main looper until the
 * button is enabled. Either button dismisses the dialog before running its callback.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ralviria.masterskill.R

class LogOffDialog : DialogFragment() {

    /*
     * 布局.
     * */
    private lateinit var contentView: View

    /*
     * 标题.
     * */
    private lateinit var titleTextView: TextView

    /*
     * 主要内容.
     * */
    private lateinit var contentTextView: TextView

    /*
     * 次内容.
     * */
    private lateinit var descTextView: TextView

    /*
     * 确定.
     * */
    private lateinit var positiveButtonTextView: TextView

    /*
     * 取消.
     * */
    private lateinit var negativeButtonTextView: TextView

    /*
     * 确认触摸.
     * */
    private var positiveCallback: (() -> Unit)? = null

    /*
     * 取消触摸.
     * */
    private var negativeCallback: (() -> Unit)? = null

    /*
     * 确定按钮可用延迟.
     * */
    private var positiveEnableDelay = 0

    /*
     * 倒计时Handler.
     * */
    private var handler: Handler? = null


    /**
     * 开始倒计时.
     * @param remainSeconds 剩余秒数.
     * @param postText 最终赋值.
     */
    private fun startCountdown(remainSeconds: Int, postText: CharSequence) {
        // End of the countdown: restores the clickable blue background and the bare label. Reached
        // only when the delay was positive, through repeated countdownTick calls.
        if (remainSeconds <= 0) {
            positiveButtonTextView.setBackgroundResource(R.drawable.selector_blue_background_selector)
            positiveButtonTextView.isClickable = true
            positiveButtonTextView.text = postText
        } else {
            // postText is the label captured before the first tick, so the suffix is replaced
            // rather than stacked: with a delay of 3 the button reads label(3s), label(2s),
            // label(1s), then the plain label about three seconds after the start.
            positiveButtonTextView.text = "$postText(${remainSeconds}s)"
            // Drops any pending tick so that only one countdown chain runs on this handler.
            handler?.removeCallbacksAndMessages(null)
            handler?.postDelayed({
                countdownTick(remainSeconds, postText)
            }, 1000)
        }
    }

    /**
     * 倒计时Tick.
     * */
    private fun countdownTick(remainSeconds: Int, postText: CharSequence) {
        startCountdown(remainSeconds - 1, postText)
    }

    /**
     * 关联组件.
     */
    private fun bindViews() {
        // Must run after contentView is inflated and before applyArguments, which writes to these
        // lateinit fields and would throw if they were unset.
        titleTextView = contentView.findViewById(R.id.common_dialog_title)
        contentTextView = contentView.findViewById(R.id.common_dialog_content)
        descTextView = contentView.findViewById(R.id.common_dialog_desc)
        positiveButtonTextView = contentView.findViewById(R.id.common_dialog_positive_btn)
        negativeButtonTextView = contentView.findViewById(R.id.common_dialog_negative_btn)
    }

    /**
     * 应用传递的参数.
     */
    private fun applyArguments() {
        // 标题.
        arguments?.getCharSequence("titleText")?.let {
            titleTextView.text = it
        }

        // 主要内容.
        arguments?.getCharSequence("contentText")?.let {
            contentTextView.text = it
            contentTextView.movementMethod = LinkMovementMethod.getInstance()
        }
        // Bundle.getInt gives 0 for a missing key, so gravity is set to 0 whenever arguments exist
        // but the key was never put; the Builder shown never puts it.
        arguments?.let { contentTextView.gravity = it.getInt("contentGravity") }

        // 确定按钮可用延迟.
        arguments?.let { positiveEnableDelay = it.getInt("positiveButtonEnableDelay") }

        // 次内容.
        arguments?.getCharSequence("descText")?.let {
            descTextView.text = it
        } ?: let {
            descTextView.visibility = View.GONE
        }
        arguments?.let { descTextView.gravity = it.getInt("descGravity") }

        // 确定按钮文字.
        arguments?.getCharSequence("positiveButtonText")?.let {
            positiveButtonTextView.text = it
        }

        // 取消按钮文字.
        arguments?.getCharSequence("negativeButtonText")?.let {
            negativeButtonTextView.text = it
        }

        // 取消按钮是否显示.
        arguments?.let {
            // A missing key falls back to showing the button; with null arguments the layout's own
            // visibility is kept.
            val showNegativeButton = it.getBoolean("showNegativeButton", DEFAULT_SHOW_NEGATIVE_BUTTON)
            negativeButtonTextView.visibility = if (showNegativeButton) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // 设置点击事件.
        positiveButtonTextView.setOnClickListener(::onPositiveClick)
        negativeButtonTextView.setOnClickListener(::onNegativeClick)

        // 是否需要修改Button颜色以及禁用.
        if (positiveEnableDelay > 0) {
            handler = Handler(Looper.getMainLooper())
            positiveButtonTextView.setBackgroundResource(R.drawable.shape_round_gray_corner)
            // Must come after setOnClickListener above, because setting a listener makes an
            // Android View clickable again.
            positiveButtonTextView.isClickable = false
            // Passes the label from positiveButtonText, or the layout default, so the countdown
            // can restore it at the end.
            startCountdown(positiveEnableDelay, positiveButtonTextView.text)
        }
    }

    /**
     * 点击确定回调.
     * @param view 当前.
     */
    private fun onPositiveClick(view: View) {
        // The dismissal is requested before the callback runs; allowing state loss avoids an
        // exception if the host state was already saved.
        dismissAllowingStateLoss()
        positiveCallback?.invoke()
    }

    /**
     * 点击取消回调.
     * @param view 当前.
     */
    private fun onNegativeClick(view: View) {
        dismissAllowingStateLoss()
        negativeCallback?.invoke()
    }

    /**
     * 移除并附加显示.
     * @param fragmentManager Fragment管理器.
     */
    private fun replaceAndShow(fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction()
        // Any fragment registered under this class's canonical name is removed in the same
        // transaction, so at most one such dialog remains from this path.
        fragmentManager.findFragmentByTag(LogOffDialog::class.java.canonicalName)?.let {
            transaction.remove(it)
        }
        // show() only reveals a fragment that is already added; otherwise it is added under the
        // shared tag that later calls look up.
        if (isAdded) {
            transaction.show(this)
        } else {
            transaction.add(this, LogOffDialog::class.java.canonicalName)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Callbacks live in fields, not in the arguments Bundle, so an instance the system recreates
     * has none and closes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 样式.
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
        // The callbacks are not kept across a re-creation, so a restored dialog closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 这样就避免了在显示完成后被二次初始化调用onCreateView.
        if (!::contentView.isInitialized) {
            // 布局.
            contentView = inflater.inflate(R.layout.dialog_log_off, container, false)

            // 关联组件.
            bindViews()

            // 应用传递的参数.
            applyArguments()
        }
        return contentView
    }

    override fun onStart() {
        super.onStart()

        // 设置宽.
        val displayMetrics = resources.displayMetrics
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            // Leaves 50 dp of total horizontal margin: a screen 1080 px wide at density 3 gives
            // 1080 - 150 = 930 px.
            layoutParams.width = (displayMetrics.widthPixels - (50f * displayMetrics.density)).toInt()
            layoutParams.gravity = Gravity.CENTER
            window.attributes = layoutParams
        }
        // With both calls set, back presses and touches outside do not close the dialog; only the
        // two buttons do.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    /**
     * Collects texts and the delay into one Bundle and keeps the positive callback in a field. Any
     * setter may be skipped, and applyArguments then falls back to its defaults. No setter for the
     * negative callback exists here, so that callback stays null.
     */
    class Builder {

        /*
         * 积累的参数.
         * */
        private val arguments = Bundle()

        /*
         * 确认触摸.
         * */
        private var positiveCallback: (() -> Unit)? = null

        /*
         * 取消触摸.
         * */
        private var negativeCallback: (() -> Unit)? = null

        /**
         * 设置主要内容.
         */
        fun setContent(content: CharSequence): Builder {
            arguments.putCharSequence("contentText", content)
            return this
        }

        /**
         * set positive button action callback.
         */
        fun setPositiveCallback(callback: () -> Unit): Builder {
            positiveCallback = callback
            return this
        }

        /**
         * 设置确定按钮可用延迟.
         */
        fun setEnableDelay(delaySeconds: Int): Builder {
            // Seconds counted down by startCountdown; zero or a negative value leaves the button
            // enabled at once.
            arguments.putInt("positiveButtonEnableDelay", delaySeconds)
            return this
        }

        /**
         * 设置确定按钮文字.
         */
        fun setPositiveButtonText(text: CharSequence): Builder {
            arguments.putCharSequence("positiveButtonText", text)
            return this
        }

        /**
         * show.
         */
        fun show(fragmentManager: FragmentManager) {
            val dialog = LogOffDialog()
            dialog.arguments = arguments
            // Set before the transaction is committed, so the fields are in place before any click
            // can occur.
            dialog.positiveCallback = positiveCallback
            dialog.negativeCallback = negativeCallback
            dialog.replaceAndShow(fragmentManager)
        }

        /**
         * 设置标题.
         */
        fun setTitle(title: CharSequence): Builder {
            arguments.putCharSequence("titleText", title)
            return this
        }
    }

    /**
     * DEFAULT_SHOW_NEGATIVE_BUTTON is read in applyArguments when showNegativeButton is absent
     * from the Bundle.
     */
    companion object {

        // 取消按钮默认显示.
        private const val DEFAULT_SHOW_NEGATIVE_BUTTON = true
    }
}
