/*
 * Shows one drama's cover, title, episode count, heat, tags and description in a dialog 90% of the
 * screen width, with a button that opens the drama's detail page. The secondary constructor
 * serializes the drama into the fragment arguments, and the dram getter reads it back on each
 * access, so a restored instance still has it. show checks that the context is a FragmentActivity
 * and commits a new instance through commitShow, tagged by the class's canonical name. Taps on the
 * layout, taps outside it and back all close the dialog; go-watch dismisses first and then starts
 * PlayletDetailActivity.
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
import com.bytedance.sdk.djx.model.DJXDrama
import com.facebook.drawee.view.SimpleDraweeView
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.utils.DramDisplayHelper

class DramInfoDialog() : DialogFragment() {

    /** The drama goes into the arguments, so a dialog that the fragment system restores has it. */
    constructor(dram: DJXDrama) : this() {
        arguments = Bundle().apply { putSerializable(ARG_DRAM, dram) }
    }

    @Suppress("DEPRECATION")
    private val dram get() = requireArguments().getSerializable(ARG_DRAM) as DJXDrama

    private lateinit var rootView: View

    private lateinit var imgView: SimpleDraweeView

    private lateinit var titleView: TextView

    private lateinit var countView: TextView

    private lateinit var heatView: TextView

    private lateinit var tagView: TextView

    private lateinit var detailView: TextView

    private lateinit var goWatchView: View

    private fun bindViews() {
        imgView = rootView.findViewById(R.id.img_view)
        titleView = rootView.findViewById(R.id.title_view)
        countView = rootView.findViewById(R.id.count_view)
        tagView = rootView.findViewById(R.id.tag_view)
        detailView = rootView.findViewById(R.id.detail_view)
        heatView = rootView.findViewById(R.id.heat_view)
        goWatchView = rootView.findViewById(R.id.go_watch_view)

        // The views are filled only when rootView is first inflated, because bindViews runs only
        // inside the guard in onCreateView.
        imgView.setImageURI(DramDisplayHelper.getImageUri(dram))
        titleView.text = dram.title
        countView.text = DramDisplayHelper.getCountText(dram, "新剧")
        heatView.text = DramDisplayHelper.heatText(dram)
        tagView.text = DramDisplayHelper.tagText(dram)
        // The description is inserted through a string template, so a null desc would be shown as
        // the text null.
        detailView.text = "详情简介：${dram.desc}"

        goWatchView.setOnClickListener { onGoWatchClick(it) }

    }

    private fun onGoWatchClick(view: View) {

        // The dismiss comes before the activity start; view.context stays usable because the
        // clicked view is captured in the lambda.
        dismissAllowingStateLoss()

        PlayletDetailActivity.start(
            view.context,
            dram
        )
    }


    private fun setupListeners() {

    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    // Replaces any instance already shown under the same tag
    private fun commitShow(manager: FragmentManager) {

        val transaction = manager.beginTransaction()

        val fragment = manager.findFragmentByTag(DramInfoDialog::class.java.canonicalName)

        if (fragment != null) transaction.remove(fragment)

        if (isAdded) {
            transaction.show(this)
        } else {
            transaction.add(this, DramInfoDialog::class.java.canonicalName)
        }

        transaction.commitAllowingStateLoss()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(
                R.layout.dialog_draminfo,
                container, false
            )

            // A tap anywhere on the layout closes the dialog unless a clickable child, such as the
            // go-watch view, handles it first.
            rootView.setOnClickListener { onCloseClick(it) }

            bindViews()
            setupListeners()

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
                // The dialog is 90% of the screen width, so a 1080-pixel-wide screen gives 972
                // pixels, truncated by toInt.
                params.width = (displayMetrics.widthPixels * 0.9f).toInt()
                params.gravity = Gravity.CENTER

                window.attributes = params
            }
        }
        // isCancelable keeps its default here, so both outside taps and the back key close this
        // dialog.
        dialog?.setCanceledOnTouchOutside(true)
    }


    companion object {
        private const val ARG_DRAM = "dram"

        /**
         * A new instance is made on every call, and commitShow removes any dialog already shown
         * under the same tag.
         */
        fun show(context: Context, dram: DJXDrama) {
            if (context !is FragmentActivity) {
                throw IllegalArgumentException("context 上下文需为FragmentActivity")
            }
            showIn(
                DramInfoDialog(dram), context.supportFragmentManager
            )
        }

        private fun showIn(dialog: DramInfoDialog, fragmentManager: FragmentManager) {
            dialog.commitShow(fragmentManager)
        }
    }

}
