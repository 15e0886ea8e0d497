/*
 * Shows a centred confirm dialog whose texts and flags travel in the fragment arguments, while its
 * two click callbacks live only in instance fields. Builder collects both, and its show() creates
 * a fresh dialog, hands them over and commits it under the class's canonical name, replacing any
 * fragment already under that tag. On first view creation the layout is inflated, the views are
 * looked up, and then the arguments are applied and the clicks wired; onStart sizes the window.
 * Either button dismisses the dialog before running its callback.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.ralviria.masterskill.R

/**
 * 自定义通用弹窗：
 * - 使用 Builder 链式配置标题/内容/按钮文案与回调
 * - 居中展示，宽度为屏幕宽度减去边距
 */
class CommonDialog : DialogFragment() {

    // 视图引用（在 onCreateView 初始化）
    private lateinit var contentView: View
    /**
     * These are assigned in bindViews and read in applyArguments, so touching them before
     * onCreateView has run throws an uninitialized-property exception.
     */
    private lateinit var titleTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var descTextView: TextView
    private lateinit var positiveButtonTextView: TextView
    private lateinit var negativeButtonTextView: TextView

    // 回调
    private var onPositive: (() -> Unit)? = null
    /**
     * Null when the Builder got no setOnNegative; the negative click then only dismisses.
     */
    private var onNegative: (() -> Unit)? = null

    /**
     * 绑定视图。
     */
    private fun bindViews() {
        titleTextView = contentView.findViewById(R.id.common_dialog_title)
        contentTextView = contentView.findViewById(R.id.common_dialog_content)
        descTextView = contentView.findViewById(R.id.common_dialog_desc)
        positiveButtonTextView = contentView.findViewById(R.id.common_dialog_positive_btn)
        negativeButtonTextView = contentView.findViewById(R.id.common_dialog_negative_btn)
    }

    /**
     * 应用参数与点击事件。
     */
    private fun applyArguments() {
        // 文本
        arguments?.getCharSequence(ARG_TITLE)?.let { titleTextView.text = it }
        arguments?.getCharSequence(ARG_CONTENT)?.let { contentTextView.text = it }
        // Without setContentGravity the layout's gravity stays.
        arguments?.getInt(ARG_CONTENT_GRAVITY, contentTextView.gravity)?.let { g -> contentTextView.gravity = g }
        // With no description text in the arguments, the description view is set to GONE, so it
        // takes no space instead of leaving a blank line.
        val desc = arguments?.getCharSequence(ARG_DESC)
        if (desc != null) {
            descTextView.text = desc
        } else {
            descTextView.visibility = View.GONE
        }
        arguments?.getInt(ARG_DESC_GRAVITY, descTextView.gravity)?.let { g -> descTextView.gravity = g }
        arguments?.getCharSequence(ARG_POSITIVE)?.let { positiveButtonTextView.text = it }
        arguments?.getCharSequence(ARG_NEGATIVE)?.let { negativeButtonTextView.text = it }
        // The default is true, so the negative button stays visible unless setShowNegative(false)
        // was called.
        arguments?.getBoolean(ARG_SHOW_NEGATIVE, true)?.let { show ->
            negativeButtonTextView.visibility = if (show) View.VISIBLE else View.GONE
        }

        // 点击
        positiveButtonTextView.setOnClickListener(::onPositiveClick)
        negativeButtonTextView.setOnClickListener(::onNegativeClick)
    }

    /**
     * 点击负向按钮。
     */
    private fun onNegativeClick(v: View) {
        // Allowing state loss avoids an exception if the click lands after the host has saved its
        // state; the callback runs only after the dismiss has been requested.
        dismissAllowingStateLoss()
        onNegative?.invoke()
    }

    /**
     * 点击正向按钮。
     */
    private fun onPositiveClick(v: View) {
        dismissAllowingStateLoss()
        onPositive?.invoke()
    }

    /**
     * 提交对话框到 FragmentManager。
     */
    private fun commitToManager(manager: FragmentManager) {
        val ft = manager.beginTransaction()
        // The tag is the canonical class name, so a dialog shown while another is up replaces it
        // in this same transaction.
        val existing = manager.findFragmentByTag(CommonDialog::class.java.canonicalName)
        if (existing != null) {
            ft.remove(existing)
        }
        // Builder.show always passes a new instance, so on that path this takes the add branch.
        if (isAdded) {
            ft.show(this)
        } else {
            ft.add(this, CommonDialog::class.java.canonicalName)
        }
        // The commit goes through even after the host saved its state; a dialog restored from such
        // a state closes itself in onCreate.
        ft.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
        // The callbacks are not kept across a re-creation, so a restored dialog closes; its screen
        // shows a new one where it needs it.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This guard makes a second onCreateView on the same instance return the existing view
        // without re-applying the arguments or re-wiring the listeners.
        if (!::contentView.isInitialized) {
            contentView = inflater.inflate(R.layout.widget_common_dialog, container, false)
            // bindViews must run first, because applyArguments writes into the lateinit views it
            // assigns.
            bindViews()
            applyArguments()
        }
        return contentView
    }

    override fun onStart() {
        super.onStart()
        val dm: DisplayMetrics = resources.displayMetrics
        dialog?.window?.let { w ->
            val lp = w.attributes
            // The width is the screen width minus 100dp, i.e. 50dp on each side. For example, at
            // 1080px and density 3.0 that is 1080 - 300 = 780px.
            lp.width = (dm.widthPixels - 100 * dm.density).toInt()
            lp.gravity = Gravity.CENTER
            w.attributes = lp
        }
        // Taps outside the window leave the dialog open.
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Builder：便于链式配置并弹出弹窗。
     * 示例：
     * ```
     * CommonDialog.Builder()
     *   .setTitle("标题")
     *   .setContent("内容")
     *   .setPositiveText("确定")
     *   .setOnPositive { }
     *   .show(fm)
     * ```
     */
    class Builder {
        private val args = Bundle()
        private var onPositive: (() -> Unit)? = null
        private var onNegative: (() -> Unit)? = null

        /**
         * Each setter returns this Builder for chaining. Calling the same one twice keeps the last
         * value.
         */
        fun setTitle(text: CharSequence) = apply { args.putCharSequence(ARG_TITLE, text) }
        fun setContent(text: CharSequence) = apply { args.putCharSequence(ARG_CONTENT, text) }
        fun setShowNegative(show: Boolean) = apply { args.putBoolean(ARG_SHOW_NEGATIVE, show) }
        fun setContentGravity(gravity: Int) = apply { args.putInt(ARG_CONTENT_GRAVITY, gravity) }
        fun setPositiveText(text: CharSequence) = apply { args.putCharSequence(ARG_POSITIVE, text) }
        fun setNegativeText(text: CharSequence) = apply { args.putCharSequence(ARG_NEGATIVE, text) }
        fun setOnPositive(block: () -> Unit) = apply { onPositive = block }
        fun setOnNegative(block: () -> Unit) = apply { onNegative = block }

        /**
         * 构建并显示弹窗。
         * @param fm FragmentManager。
         */
        fun show(fm: androidx.fragment.app.FragmentManager) {
            val dialog = CommonDialog().apply {
                // Only texts and flags go into the bundle. The callbacks are plain fields, so a
                // dialog re-created from saved state has none and closes itself (onCreate).
                arguments = args
                // this@Builder is needed because inside apply the bare names resolve to the
                // dialog's own fields.
                onPositive = this@Builder.onPositive
                onNegative = this@Builder.onNegative
            }
            dialog.commitToManager(fm)
        }
    }

    companion object {
        // 参数键
        private const val ARG_TITLE = "titleText"
        /**
         * These keys are shared by the Builder setters and applyArguments, so both sides must use
         * the same constant or the value is silently dropped.
         */
        private const val ARG_CONTENT = "contentText"
        private const val ARG_CONTENT_GRAVITY = "contentGravity"
        private const val ARG_DESC = "descText"
        private const val ARG_DESC_GRAVITY = "descGravity"
        private const val ARG_POSITIVE = "positiveButtonText"
        private const val ARG_NEGATIVE = "negativeButtonText"
        private const val ARG_SHOW_NEGATIVE = "showNegativeButton"
    }
}
