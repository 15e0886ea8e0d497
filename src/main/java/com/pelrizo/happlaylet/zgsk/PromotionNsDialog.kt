/*
 * Shows a full-width, non-cancelable dialog whose content is driven by a Presenter built in show
 * around this fragment, and reports the outcome through one Int callback. bindViews looks up the
 * views, wires the close button to report 0, and then calls presenter.initialize. When the screen
 * is left, onPause releases the presenter and records the time. The next onResume sees that time
 * and ends the dialog through handleResult, which reports 2.
 */
package com.pelrizo.happlaylet.zgsk

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ralviria.masterskill.R
import com.pelrizo.support.utils.utils.ActivityUtils

class PromotionNsDialog : DialogFragment() {

    companion object {
        /**
         * Shows the dialog; callback gets 0 when it is closed and 2 when handleResult ends it.
         */
        fun show(activity: FragmentActivity, callback: (Int) -> Unit) {
            PromotionNsDialog().apply {
                presenter = Presenter(this)
                resultCallback = callback
            }.show(activity.supportFragmentManager, PromotionNsDialog::class.java.canonicalName)
        }
    }

    /**
     * Both lateinit fields are set only by show, and they must be set before bindViews or onPause
     * reads them.
     */
    private lateinit var presenter: Presenter
    private lateinit var resultCallback: (Int) -> Unit
    /**
     * 0 means the dialog has not paused yet; onResume acts only once this holds a pause timestamp.
     */
    private var resumeTimeMillis = 0L
    private var remainingSeconds = 0

    private lateinit var withdrawView: View

    private lateinit var closeView: View
    private lateinit var titleText: TextView
    private lateinit var step1Text: TextView
    private lateinit var step1Status: TextView
    private lateinit var step2Text: TextView
    private lateinit var step2Status: TextView
    private lateinit var attentionText: TextView
    private lateinit var tipText: TextView
    private lateinit var textCashNum: TextView

    private fun handleResult() {
        // The presenter is released here only while the host activity exists and is neither
        // finishing nor destroyed.
        if (activity?.let { !ActivityUtils.isFinishingOrDestroyed(it) } == true) {
            presenter.release()
        }
        dismissAllowingStateLoss()
        // The result 2 is reported after the dismiss is requested, so the caller sees the dialog
        // already on its way out.
        resultCallback(2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.activity_promotion_ns, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Presenter and callback are not kept across a re-creation, so a restored dialog closes.
        if (savedInstanceState != null) return dismissAllowingStateLoss()
        bindViews(view)
    }

    /**
     * Overriding the getter makes the dialog report itself as non-cancelable, whatever the setter
     * calls set.
     */
    override fun isCancelable(): Boolean {
        return false
    }

    fun bindViews(view: View) {
        closeView = view.findViewById(R.id.ns_close)
        // Closing reports 0 and does not release the presenter here; release happens in the
        // onPause that follows.
        closeView.setOnClickListener {
            dismissAllowingStateLoss()
            resultCallback(0)
        }
        setCancelable(false)
        withdrawView = view.findViewById(R.id.withdraw)
        titleText = view.findViewById(R.id.text_title)
        step1Text = view.findViewById(R.id.text_step1)
        step1Status = view.findViewById(R.id.text_step1_status)
        step2Text = view.findViewById(R.id.text_step2)
        step2Status = view.findViewById(R.id.text_step2_status)
        attentionText = view.findViewById(R.id.text_attention)
        tipText = view.findViewById(com.bytedance.crash.R.id.text_tip)
        textCashNum = view.findViewById(R.id.text_num)
        // Called last, after every view field is assigned.
        presenter.initialize()
    }

    override fun onPause() {
        super.onPause()
        // The presenter is released on every pause and may also be released by handleResult; the
        // time the user left is kept for onResume.
        presenter.release()
        resumeTimeMillis = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        if (resumeTimeMillis > 0L) {
            // For example, a pause at 10000 ms and a resume at 13500 ms give 3500 / 1000 = 3 by
            // integer division, so remainingSeconds drops by 3.
            val elapsedSeconds = (System.currentTimeMillis() - resumeTimeMillis) / 1000
            remainingSeconds -= elapsedSeconds.toInt()
            // The user came back after leaving the dialog (its withdraw button): it ends with 2.
            handleResult()
        }
    }

    override fun onStart() {
        super.onStart()
        val dm = resources.displayMetrics
        dialog?.window?.apply {
            attributes = attributes.apply {
                // Takes the full screen width and is centred.
                width = dm.widthPixels
                gravity = Gravity.CENTER
            }
        }
        // 选中安全区域以外无法取消对话框
        dialog?.setCanceledOnTouchOutside(false)
    }

}
