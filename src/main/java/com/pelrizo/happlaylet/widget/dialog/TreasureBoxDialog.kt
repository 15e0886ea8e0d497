/*
 * Shows a full-width treasure box at the top of the screen, with a pulsing box, a stream ad, a
 * claim button and a close button. Claiming shows a reward ad through AdRenderer, and the ad's
 * params callback launches loadReward in this fragment's lifecycleScope. loadReward reads and
 * writes loadingIcon, received and callback directly, which is why those members are internal.
 * Launcher.show stores the callback and commits the dialog, replacing any earlier instance found
 * under the same tag.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.config.StreamAdPositions
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.ActivityHelper
import com.pelrizo.happlaylet.utils.AdRenderer
import kotlinx.coroutines.launch

class TreasureBoxDialog : DialogFragment() {
    private lateinit var rootView: View
    private lateinit var receiveBtn: View
    private lateinit var cancelBtn: View
    internal lateinit var loadingIcon: ImageView
    internal var callback: (() -> Unit)? = null
    private lateinit var adStreamVg: ViewGroup
    /**
     * Set by onReceiveClick and cleared by loadReward on both success and failure. While it is
     * true, the close button does nothing.
     */
    internal var received = false
    private lateinit var boxView: View

    private fun bindViews() {
        receiveBtn = rootView.findViewById(R.id.recive_btn)
        cancelBtn = rootView.findViewById(R.id.cancel)
        // The id comes from the com.kwad.sdk R class, so dialog_treasure_box must contain a view
        // with that id.
        loadingIcon = rootView.findViewById(com.kwad.sdk.R.id.icon)
        adStreamVg = rootView.findViewById(R.id.ad_stream_vg)
        boxView = rootView.findViewById(R.id.box_treasure)
    }

    private fun setupViews() {
        isCancelable = false
        // The box scales from 1 down to 0.9 about its centre. Each half-cycle takes 400 ms and the
        // reverse repeat never stops, so one shrink-and-grow cycle lasts 800 ms.
        val scaleAnimation = ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 400
        scaleAnimation.repeatCount = Animation.INFINITE
        scaleAnimation.repeatMode = Animation.REVERSE
        boxView.startAnimation(scaleAnimation)
        cancelBtn.setOnClickListener { onCancelClick(it) }
        receiveBtn.setOnClickListener { onReceiveClick(it) }
        // Fills adStreamVg with the stream ad for the treasure box position.
        AdRenderer.showStreamAd(StreamAdPositions.treasureBoxStream(), adStreamVg)
    }

    private fun onCancelClick(v: View) {
        if (!received) {
            // requireActivity throws when the fragment is detached. runCatching absorbs that, and
            // any failure in closeAdPage, so the dismiss still runs.
            runCatching {
                ActivityHelper.closeAdPage(requireActivity())
            }
            dismissAllowingStateLoss()
        }
    }

    // The received flag blocks repeated claims and closing while the reward is being requested.
    private fun onReceiveClick(v: View) {
        val context = activity
        context ?: return
        if (received) return
        received = true
        // received stays true from this point until loadReward handles the response, so taps on
        // close are ignored during the ad and the request.
        AdRenderer.showRewardAd(context) { params ->
            lifecycleScope.launch {
                // The coroutine is bound to the fragment's lifecycle, so the request is cancelled
                // if the dialog is destroyed first.
                loadReward(params, this@TreasureBoxDialog, context)
            }
        }
    }

    private fun commitDialog(manager: FragmentManager) {
        val transaction = manager.beginTransaction()
        val prev = manager.findFragmentByTag(TreasureBoxDialog::class.java.canonicalName)
        if (prev != null) {
            transaction.remove(prev)
        }
        // A dialog that is already added is only shown again. Otherwise it is added under the
        // class tag, after any earlier instance with that tag has been removed in the same
        // transaction.
        if (isAdded) transaction.show(this) else transaction.add(this, TreasureBoxDialog::class.java.canonicalName)
        transaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
        // The callback is not kept across a re-creation, so a restored dialog closes.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.dialog_treasure_box, container, false)
            bindViews()
            setupViews()
        }
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dm = resources.displayMetrics
        dialog?.window?.apply {
            val params = attributes
            // The window takes the full screen width, whereas SignInDialog uses 80% and sits in
            // the centre.
            params.width = dm.widthPixels
            params.gravity = Gravity.TOP
            attributes = params
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    companion object Launcher {
        fun show(context: Context, callback: (() -> Unit)?) {
            if (context !is FragmentActivity) {
                // Only a FragmentActivity supplies the supportFragmentManager needed for the
                // commit.
                throw IllegalArgumentException("context 上下文需为FragmentActivity")
            }
            val dialog = TreasureBoxDialog()
            val args = Bundle().apply {
                putString("contentText", "")
            }
            dialog.arguments = args
            // The callback lives in a field, not in the arguments, so a fragment recreated by the
            // system has none and closes.
            dialog.callback = callback
            // The commit goes through commitAllowingStateLoss, so showing the dialog after the
            // activity has saved its state does not throw.
            dialog.commitDialog(context.supportFragmentManager)
        }
    }
}
