/*
 * Shows a sign-in reward count in a dialog that cannot be cancelled, with a watch button and a
 * cancel button. Launcher.show puts the count into the fragment arguments and commits the dialog.
 * initViews reads the count back when the view is first inflated and wires both buttons. Cancel
 * dismisses the dialog and notifies UserSession, while watch dismisses it from a coroutine whose
 * handler ignores any exception. onStart sizes the window to 80% of the screen width and centres
 * it.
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
import androidx.lifecycle.lifecycleScope
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.UserSession
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class SignInDialog : DialogFragment() {
    private var rewardNum: Int = 0
    private lateinit var rootView: View

    private fun initViews() {
        isCancelable = false
        val args = arguments
        args?.apply {
            // getInt yields 0 when the key is absent, so the text then reads "+0".
            rewardNum = getInt("keyRewardNum")
        }
        val rewardView = rootView.findViewById<TextView>(R.id.reward_text)
        val watchView = rootView.findViewById<TextView>(R.id.go_watch_view)
        val cancelView = rootView.findViewById<TextView>(R.id.cancel_btn)
        rewardView.text = "+$rewardNum"
        watchView.setOnClickListener {
            onWatchClick(it)
        }
        cancelView.setOnClickListener {
            onCancelClick(it)
        }
    }

    private fun onWatchClick(v: View) {
        // Returns without dismissing when the fragment is not attached to an activity.
        activity ?: return
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            dismissAllowingStateLoss()
        }
    }

    private fun onCancelClick(v: View) {
        dismissAllowingStateLoss()
        UserSession.onSignInDialogClosed()
    }

    private fun commitDialog(manager: FragmentManager) {
        val transaction = manager.beginTransaction()
        // The tag is the class's canonical name, so a second show replaces the dialog already
        // showing instead of stacking on top of it.
        val prev = manager.findFragmentByTag(SignInDialog::class.java.canonicalName)
        if (prev != null) {
            transaction.remove(prev)
        }
        if (isAdded) transaction.show(this) else transaction.add(this, SignInDialog::class.java.canonicalName)
        // commitAllowingStateLoss does not throw after the activity has saved its state, though
        // such a commit can be lost when the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // rootView outlives a view re-creation, so the layout is inflated and the listeners are
        // attached once per fragment instance.
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.dialog_sign_in, container, false)
            initViews()
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dm = resources.displayMetrics
        dialog?.window?.apply {
            val params = attributes
            // On a 1080 px wide screen this gives 864 px.
            params.width = (dm.widthPixels * 0.8f).toInt()
            params.gravity = Gravity.CENTER
            attributes = params
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    companion object Launcher {
        fun show(context: Context, rewardNum: Int) {
            if (context !is FragmentActivity) {
                // Only a FragmentActivity supplies the supportFragmentManager needed for the
                // commit.
                throw IllegalArgumentException("context 上下文需为FragmentActivity")
            }
            val dialog = SignInDialog()
            val args = Bundle().apply {
                putInt("keyRewardNum", rewardNum)
            }
            dialog.arguments = args
            dialog.commitDialog(context.supportFragmentManager)
        }
    }
}
