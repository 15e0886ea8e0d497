package com.pelrizo.happlaylet.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ralviria.masterskill.R

/**
 * 返回挽留弹窗：
 * - 领取按钮触发回调，取消按钮直接关闭
 * - 提供 show 静态方法便捷弹出
 */
class BackStayDialog : DialogFragment() {

    // 视图引用（在 onCreateView 初始化）
    private lateinit var rootView: View
    private lateinit var cancelBtn: View
    private lateinit var receiveBtn: View
    private lateinit var tipView: TextView

    // 回调
    private var onConfirm: (() -> Unit)? = null

    /**
     * 初始化视图控件并设置提示文案。
     */
    private fun initViews() {
        cancelBtn = rootView.findViewById(R.id.cancel_btn)
        receiveBtn = rootView.findViewById(R.id.recive_btn)
        tipView = rootView.findViewById(R.id.tv_tip)
        tipView.text = HtmlCompat.fromHtml("送你1个<font color='#FFEE7D'>加速提现</font>红包！", HtmlCompat.FROM_HTML_MODE_LEGACY)
        isCancelable = false
    }

    /**
     * 绑定按钮点击事件。
     * - 领取按钮：关闭并回调 onConfirm
     * - 取消按钮：直接关闭
     */
    private fun bindClicks() {
        receiveBtn.setOnClickListener(::onReceiveClick)
        cancelBtn.setOnClickListener(::onCancelClick)
    }

    /**
     * 领取按钮点击。
     * @param v 被点击的视图。
     */
    private fun onReceiveClick(v: View) {
        // The dialog is dismissed before the callback runs, so the callback cannot reach this
        // dialog while it is still showing.
        dismissAllowingStateLoss()
        onConfirm?.invoke()
    }

    /**
     * 取消按钮点击。
     * @param v 被点击的视图。
     */
    private fun onCancelClick(v: View) {
        dismissAllowingStateLoss()
    }

    /**
     * 统一提交到 FragmentManager。
     * @param manager FragmentManager。
     */
    private fun commitToManager(manager: FragmentManager) {
        val ft = manager.beginTransaction()
        // Any earlier dialog under the same tag is removed in the same transaction, so at most one
        // stays attached.
        val existing = manager.findFragmentByTag(BackStayDialog::class.java.canonicalName)
        if (existing != null) {
            ft.remove(existing)
        }
        // A fresh instance from show is never added yet, so the add branch is taken there.
        if (isAdded) {
            ft.show(this)
        } else {
            ft.add(this, BackStayDialog::class.java.canonicalName)
        }
        ft.commitAllowingStateLoss()
    }

    /**
     * 生命周期：创建时设置样式。
     * @param savedInstanceState 可选的状态数据。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
        // The callback is not kept across a re-creation, so a restored dialog closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    /**
     * 生命周期：创建并返回视图。
     * @param inflater LayoutInflater。
     * @param container 父容器。
     * @param savedInstanceState 可选状态数据。
     * @return 根视图。
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is cached, so views are looked up and listeners bound only once per
        // instance.
        if (!::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.dialog_back_stay, container, false)
            initViews()
            bindClicks()
            isCancelable = false
        }
        return rootView
    }

    /**
     * 生命周期：开始显示时设置窗口大小。
     */
    override fun onStart() {
        super.onStart()
        val dm = resources.displayMetrics
        dialog?.window?.let { window ->
            val params = window.attributes
            // The window spans the full screen width.
            params.width = dm.widthPixels
            params.gravity = Gravity.CENTER
            window.attributes = params
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    companion object {
        // 仅允许弹出一次
        private var allowShow = true

        /**
         * 弹出返回挽留弹窗。
         * @param context 必须是 FragmentActivity。
         * @param onReceive 点击“领取按钮”的回调。
         * @return 弹窗实例或 null（已弹出过）。
         */
        fun show(
            context: Context,
            onReceive: (() -> Unit)?
        ): BackStayDialog? {
            // The flag lives in the companion object, so it holds for the whole process, and
            // nothing here sets it back to true. It is cleared before the context check, so even a
            // call that fails the require blocks every later call.
            if (!allowShow) return null
            allowShow = false
            require(context is FragmentActivity) { "context 上下文需为FragmentActivity" }
            val dialog = BackStayDialog().apply {
                arguments = Bundle()
                // The callback is kept only in this instance, not in arguments, so a dialog
                // re-created from saved state has no callback and closes itself.
                this.onConfirm = onReceive
            }
            val fm = context.supportFragmentManager
            dialog.commitToManager(fm)
            return dialog
        }
    }
}
