/*
 * Collects a name, a card number and a phone number in a centered dialog that cannot be cancelled,
 * and submits them with a withdrawal channel through a real-name request. The launcher puts the
 * tip text and the channel into the fragment arguments, and initViews reads them back after
 * inflation. The verify button then drives submit. Submit checks each field in turn and stops at
 * the first blank one. It runs the request in the fragment's lifecycle scope and closes the dialog
 * only when the response code is 0.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.launch

class RealNameVerifyDialog : DialogFragment() {
    companion object Launcher {
        /**
         * Only a FragmentActivity can host the dialog, because presentIn needs its
         * supportFragmentManager; any other Context throws IllegalArgumentException before
         * anything is shown.
         */
        fun show(context: Context, channel: Int, tipMsg: String) {
            when (context) {
                is FragmentActivity -> {
                    val dialog = RealNameVerifyDialog()
                    dialog.arguments = Bundle().apply {
                        putString("keyContentTip", tipMsg)
                        putInt("keyWithdrawChannel", channel)
                    }
                    dialog.presentIn(context.supportFragmentManager)
                }

                else -> {
                    throw IllegalArgumentException("context 上下文需为FragmentActivity")
                }
            }
        }
    }


    private lateinit var rootView: View
    private lateinit var nameView: EditText
    private lateinit var cardIdView: EditText
    private lateinit var phoneView: EditText
    private lateinit var tipView: TextView
    private lateinit var verifyBtn: View
    private lateinit var closeView: View

    /**
     * Channel value sent with the real-name request; initViews replaces it with the value from the
     * arguments.
     */
    private var withdrawChannel: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflation and listener wiring run once per instance; a repeated onCreateView call
        // returns the same rootView without attaching the listeners again.
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.dialog_real_name_verify, container, false)
            initViews()
            onRootReady()
        }
        return rootView
    }

    private fun initViews() {
        nameView = rootView.findViewById(R.id.name_edit_view)
        cardIdView = rootView.findViewById(R.id.cardnum_edit_view)
        phoneView = rootView.findViewById(R.id.phone_edit_view)
        tipView = rootView.findViewById(R.id.tip_view)
        verifyBtn = rootView.findViewById(R.id.verify_view)
        closeView = rootView.findViewById(R.id.close_view)

        arguments?.getString("keyContentTip")?.also {
            tipView.text = it
        }

        arguments?.getInt("keyWithdrawChannel")?.also {
            withdrawChannel = it
        }

        closeView.setOnClickListener {
            dismissAllowingStateLoss()
        }

        verifyBtn.setOnClickListener {
            it.context?.also {
                submit(it)
            }
        }

        // With touch-outside cancelling also turned off in onStart, the dialog goes away only
        // through the close view or a successful submit.
        isCancelable = false
    }


    override fun onStart() {
        super.onStart()
        val outMetrics: DisplayMetrics = resources.displayMetrics

        dialog?.window?.also {
            val layoutParams = it.attributes
            // The width is 90 percent of the screen width; for example, a 1080 px wide screen
            // gives (1080 * 0.9f).toInt() = 972 px.
            layoutParams.width = (outMetrics.widthPixels * 0.9f).toInt()
            layoutParams.gravity = Gravity.CENTER
            it.attributes = layoutParams
        }

        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun presentIn(manager: FragmentManager) {
        val transaction = manager.beginTransaction()
        // A fragment already registered under this class's canonical name is removed in the same
        // transaction, so a new launch replaces an earlier dialog under that tag.
        manager.findFragmentByTag(this.javaClass.canonicalName)?.also {
            transaction.remove(it)
        }

        if (isAdded) {
            transaction.show(this)
        } else {
            transaction.add(this, this.javaClass.canonicalName)
        }
        transaction.commitAllowingStateLoss()
    }

    private fun onRootReady() {}

    private fun submit(context: Context) {
        // Values are trimmed before both the blank checks and the request, so surrounding spaces
        // are never sent.
        val name = nameView.text.toString().trim()
        val card = cardIdView.text.toString().trim()
        val phoneNum = phoneView.text.toString().trim()
        // The checks run in the order name, card, phone; the first blank field shows a toast and
        // returns without making a request.
        if (name.isBlank()) {
            ToastUtils.show(context, "")
            return
        }

        if (card.isBlank()) {
            ToastUtils.show(context, "")
            return
        }

        if (phoneNum.isBlank()) {
            ToastUtils.show(context, "")
            return
        }

        // The request coroutine is tied to the fragment's lifecycle and is cancelled if the
        // fragment is destroyed first.
        lifecycleScope.launch {
            try {
                val response =
                    ApiClient.create(com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi::class.java).realName(
                        withdrawChannel, name, card,
                        phoneNum
                    )
                // Code 0 dismisses the dialog and toasts the server message when it is not blank;
                // any other code keeps the dialog open so the user can correct the input.
                if (response.code == 0) {
                    dismissAllowingStateLoss()
                    ToastUtils.show(context, response.msg?.takeIf { it.isNotBlank() } ?: "")
                } else {
                    ToastUtils.show(context, response.msg ?: "")
                }
            } catch (error: Throwable) {
                ToastUtils.show(context, "")
            }
        }
    }
}
