/*
 * Shows a full-width dialog with a receive action and a cancel action, and renders a stream ad
 * into its layout when ads are enabled. The companion's show checks that the context is a
 * FragmentActivity, builds the fragment, stores both callbacks in fields, then commits it through
 * commitShow under the class's canonical name as tag. onCreateView inflates and wires the layout
 * once and reuses rootView after that. Receive only runs its callback and leaves the dialog open,
 * while cancel passes the host activity to ActivityHelper.finishActivity, dismisses, then runs its
 * callback.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bytedance.sdk.commonsdk.biz.proguard.config.StreamAdPositions
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.ActivityHelper
import com.pelrizo.happlaylet.utils.AdRenderer
import com.pelrizo.happlaylet.utils.AdSwitch

class DeblockingDialog : DialogFragment() {


    private lateinit var cancelBtn: View


    private lateinit var receiveBtn: View

    private var onReceiveListener: (() -> Unit)? = null

    private var onCancelListener: (() -> Unit)? = null


    private lateinit var rootView: View

    private fun bindViews() {

        cancelBtn = rootView.findViewById<View>(R.id.cancel_btn)
        receiveBtn = rootView.findViewById<View>(R.id.recive_btn)
        // Turning off cancelable stops the back key from closing it, and onStart blocks outside
        // taps, so within this class only onCancelClick and the restore check in onCreate dismiss
        // it.
        isCancelable = false
    }


    private fun setupListeners() {

        // The ad container is filled only when AdSwitch reports ads enabled; otherwise
        // ad_stream_vg is left as the layout defines it.
        if (AdSwitch.isAdEnabled()) {
            val config = StreamAdPositions.deblockingStream()
            val adStreamVg: ViewGroup = rootView.findViewById<ViewGroup>(R.id.ad_stream_vg)
            AdRenderer.showStreamAd(config, adStreamVg)
        }

        receiveBtn.setOnClickListener { onReceiveClick(it) }
        cancelBtn.setOnClickListener { onCancelClick(it) }
    }

    private fun onReceiveClick(view: View) {

        // Receive does not dismiss, so the caller keeps the instance returned by show and decides
        // when to close it.
        onReceiveListener?.invoke()

    }

    private fun onCancelClick(view: View) {
        // Failures here must not keep the dialog from closing
        try {
            // This runs before the dismiss, while the fragment is still attached; if it is already
            // detached, requireActivity throws and the catch absorbs it.
            ActivityHelper.finishActivity(requireActivity())
        } catch (e: Throwable) {
        }

        dismissAllowingStateLoss()

        // The cancel callback runs after the dismiss has been requested, so it sees the dialog
        // already on its way out.
        onCancelListener?.invoke()

    }

    // Replaces any instance already shown under the same tag
    private fun commitShow(manager: FragmentManager) {

        val transaction = manager.beginTransaction()

        val fragment = manager.findFragmentByTag(DeblockingDialog::class.java.canonicalName)

        if (fragment != null) transaction.remove(fragment)

        // isAdded is true when this same instance is already attached, in which case it is shown
        // again rather than added a second time.
        if (isAdded) {
            transaction.show(this)
        } else {
            transaction.add(this, DeblockingDialog::class.java.canonicalName)
        }

        // Allowing state loss lets show be called after the host has saved its state without an
        // IllegalStateException, at the cost of that pending state not being saved.
        transaction.commitAllowingStateLoss()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
        // The callbacks are not kept across a re-creation, so a restored dialog closes; the page
        // asks again at the locked episode.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Guarding on rootView keeps the ad and click listeners from being set up twice if the
        // view is requested again for the same instance.
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(
                R.layout.dialog_deblock_playlet,
                container, false
            )

            bindViews()
            setupListeners()

            this.isCancelable = false

        }

        return rootView
    }

    override fun onStart() {
        super.onStart()
        val displayMetrics = resources.displayMetrics
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                // The width is set to the full screen width in pixels and the height is left as
                // the window already has it.
                params.width = displayMetrics.widthPixels
                params.gravity = Gravity.CENTER

                window.attributes = params
            }
        }
        dialog?.setCanceledOnTouchOutside(false)
    }


    companion object {
        fun show(
            context: Context,
            onReceive: (() -> Unit)?,
            onCancel: (() -> Unit)?
        ): DeblockingDialog {
            // Any other context, such as an application context, has no supportFragmentManager, so
            // it is rejected with IllegalArgumentException.
            if (context !is FragmentActivity) {
                throw IllegalArgumentException("context 上下文需为FragmentActivity")
            }
            val dialog = DeblockingDialog().apply {
                arguments = Bundle()

                // The callbacks are held only in fields, not in arguments, so an instance restored
                // by the framework has none and closes itself (onCreate).
                setOnReceiveListener(this, onReceive)

                setOnCancelListener(this, onCancel)

            }
            showIn(dialog, context.supportFragmentManager)
            // Returned so that the caller can dismiss the dialog after the receive callback, since
            // receive does not close it.
            return dialog
        }

        private fun setOnCancelListener(
            deblockDialog: DeblockingDialog,
            onCancel: (() -> Unit)?
        ) {
            deblockDialog.onCancelListener = onCancel
        }

        private fun setOnReceiveListener(
            deblockDialog: DeblockingDialog,
            onReceive: (() -> Unit)?
        ) {
            deblockDialog.onReceiveListener = onReceive
        }

        private fun showIn(
            deblockDialog: DeblockingDialog,
            supportFragmentManager: FragmentManager
        ) {
            deblockDialog.commitShow(supportFragmentManager)
        }
    }

}
