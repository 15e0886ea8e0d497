/*
 * Shows a non-cancelable dialog with a withdrawn cash amount, the current user's avatar and
 * nickname from UserSession, and a receive button that runs an optional callback. The companion
 * show checks the context, puts the amount into the arguments Bundle under "keyContentNum", keeps
 * the callback in a field and passes the instance to showDialog. onCreateView inflates the layout
 * once and fills it through initViews, which reads that Bundle entry. onStart then sizes and
 * centres the window.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.facebook.drawee.view.SimpleDraweeView
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.UserSession

class WithdrawResultDialog : DialogFragment() {

    private lateinit var rootView: View
    private lateinit var numCount: TextView
    private lateinit var receiveBtn: TextView
    private lateinit var nickText: TextView
    private lateinit var iconImg: SimpleDraweeView

    /**
     * Set by show before the fragment is attached; when it is null, tapping the button only closes
     * the dialog.
     */
    private var receiveCallback: (() -> Unit)? = null

    private fun initViews() {
        numCount = rootView.findViewById(R.id.num_count)
        nickText = rootView.findViewById(R.id.nick_view)
        iconImg = rootView.findViewById(R.id.img_view)
        receiveBtn = rootView.findViewById(R.id.btn_receive)
        arguments?.getString("keyContentNum")?.let {
            numCount.text = it
        }
        // Avatar and nickname are applied only when non-null, so a missing value leaves whatever
        // the layout shows by default.
        UserSession.userInfo().avatar?.let {
            iconImg.setImageURI(it)
        }
        UserSession.userInfo().nickName?.let {
            nickText.text = it
        }
        // The dismiss is requested before the callback runs.
        receiveBtn.setOnClickListener {
            dismissAllowingStateLoss()
            receiveCallback?.invoke()
        }
        isCancelable = false
    }

    private fun showDialog(manager: FragmentManager) {
        val transaction = manager.beginTransaction()
        // A fragment already registered under this class's tag is removed in the same transaction,
        // so the earlier instance is replaced by this one.
        manager.findFragmentByTag(WithdrawResultDialog::class.java.canonicalName)?.let {
            transaction.remove(it)
        }
        // The tag used for add must match the one looked up above, or the next call could not find
        // and remove this instance.
        if (this.isAdded) {
            transaction.show(this)
        } else {
            transaction.add(this, WithdrawResultDialog::class.java.canonicalName)
        }
        // Commits even after the activity has saved its state, at the cost that this change may
        // not survive a restore.
        transaction.commitAllowingStateLoss()
    }

    companion object {
        /**
         * Throws IllegalArgumentException unless the context is a FragmentActivity. The callback
         * lives only in a field, not in the Bundle, so a recreated dialog closes.
         */
        fun show(context: Context, cashNum: String, callback: (() -> Unit)?) {
            if (context !is FragmentActivity) {
                throw IllegalArgumentException("context 上下文需为FragmentActivity")
            }
            val dialog = WithdrawResultDialog()
            val args = Bundle()
            args.putString("keyContentNum", cashNum)
            dialog.arguments = args
            dialog.receiveCallback = callback
            dialog.showDialog(context.supportFragmentManager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
        // The callback is not kept across a re-creation, so a restored dialog closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A view kept from an earlier call is returned as is, so initViews runs once per instance,
        // not on every view creation.
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.dialog_withdraw_info, container, false)
            initViews()
            onBindComplete()
        }
        return rootView
    }

    private fun onBindComplete() {

    }

    override fun onStart() {
        super.onStart()
        val dm = resources.displayMetrics
        dialog?.window?.apply {
            attributes = attributes.apply {
                // For example, a 1080 px wide screen gives a window width of (1080 * 0.9) = 972
                // px.
                width = (dm.widthPixels * 0.9f).toInt()
                gravity = Gravity.CENTER
            }
        }
        // 选中安全区域以外无法取消对话框
        dialog?.setCanceledOnTouchOutside(false)
    }
}
