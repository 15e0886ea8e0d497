/*
 * Shows two dramas side by side in one RecyclerView row, as a delegate for the multitype list
 * library. onCreateViewHolder inflates the row layout, and the view holder looks up the poster,
 * title, episode, count and score views for each half once. onBindViewHolder then fills each half
 * that has a drama, formatting its values through DramDisplayHelper. It also wires taps to open
 * the detail screen and long presses to show an info dialog. The category string given to the
 * constructor goes to the episode-text helper for both halves of every row.
 */
package com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.djx.model.DJXDrama
import com.drakeet.multitype.ItemViewDelegate
import com.facebook.drawee.view.SimpleDraweeView
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.utils.DramDisplayHelper
import com.pelrizo.happlaylet.widget.dialog.DramInfoDialog

/**
 * categ is kept for the delegate's whole life and is passed to DramDisplayHelper.getNumText for
 * every drama that gets bound.
 */
class MainSimplePlayletDelegate(private val categ: String) : ItemViewDelegate<MainSimplePlayletDelegate.MainSimplePlayletModel, MainSimplePlayletDelegate.MainSimplePlayletViewHolder>() {

    // One row shows two dramas side by side; either side may be empty.
    data class MainSimplePlayletModel(val leftInfo: DJXDrama?, val rightInfo: DJXDrama?)

    /**
     * Fields ending in A are filled from leftInfo and fields ending in C from rightInfo. Because
     * they are looked up once per holder, rebinding a recycled row does not search the view tree
     * again.
     */
    class MainSimplePlayletViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imgViewA: SimpleDraweeView = rootView.findViewById(R.id.img_view_a)
        val imgViewC: SimpleDraweeView = rootView.findViewById(R.id.img_view_c)
        val textViewA: TextView = rootView.findViewById(R.id.text_view_a)
        val textViewC: TextView = rootView.findViewById(R.id.text_view_c)
        val countViewA: TextView = rootView.findViewById(R.id.count_view_a)
        val countViewC: TextView = rootView.findViewById(R.id.count_view_c)
        val scoreViewA: TextView = rootView.findViewById(R.id.score_view_a)
        val scoreViewC: TextView = rootView.findViewById(R.id.score_view_c)
        val numViewA: TextView = rootView.findViewById(R.id.num_view_a)
        val numViewC: TextView = rootView.findViewById(R.id.num_view_c)
        /**
         * Each Group shows or hides all views of one half together, so binding only has to set one
         * visibility per side.
         */
        val groupA: Group = rootView.findViewById(R.id.group_a)
        val groupC: Group = rootView.findViewById(R.id.group_c)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): MainSimplePlayletViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still applies the layout params from the XML root.
        return MainSimplePlayletViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.delegate_item_simple_playlet, parent, false))
    }

    override fun onBindViewHolder(holder: MainSimplePlayletViewHolder, item: MainSimplePlayletModel) {
        // INVISIBLE rather than GONE keeps an empty half's space. For a model (drama, null), the
        // left half shows and the right half stays blank but still takes its width, so a lone
        // drama keeps the left column's size.
        holder.groupA.visibility = if (item.leftInfo != null) View.VISIBLE else View.INVISIBLE
        holder.groupC.visibility = if (item.rightInfo != null) View.VISIBLE else View.INVISIBLE

        // Only a non-null side is bound. Each listener captures that drama, so rebinding the row
        // replaces the listeners and taps always act on the drama currently shown.
        item.leftInfo?.let {
            holder.imgViewA.setImageURI(DramDisplayHelper.getImageUri(it))
            holder.textViewA.text = it.title
            holder.numViewA.text = DramDisplayHelper.getNumText(it, categ)
            holder.countViewA.text = DramDisplayHelper.getCountText(it)
            DramDisplayHelper.bindScore(it, holder.scoreViewA)
            holder.imgViewA.setOnClickListener { v -> openDetailFromPoster(it, v) }
            holder.textViewA.setOnClickListener { v -> openDetailFromTitle(it, v) }
            // Returning true consumes the long press, so the click listener does not also fire
            // when the finger lifts.
            holder.imgViewA.setOnLongClickListener { v -> showInfoFromPoster(it, v); true }
            holder.textViewA.setOnLongClickListener { v -> showInfoFromTitle(it, v); true }
        }

        item.rightInfo?.let {
            holder.imgViewC.setImageURI(DramDisplayHelper.getImageUri(it))
            holder.textViewC.text = it.title
            holder.numViewC.text = DramDisplayHelper.getNumText(it, categ)
            holder.countViewC.text = DramDisplayHelper.getCountText(it)
            DramDisplayHelper.bindScore(it, holder.scoreViewC)
            holder.imgViewC.setOnClickListener { v -> openDetailFromPosterRight(it, v) }
            holder.textViewC.setOnClickListener { v -> openDetailFromTitleRight(it, v) }
            holder.imgViewC.setOnLongClickListener { v -> showInfoFromPosterRight(it, v); true }
            holder.textViewC.setOnLongClickListener { v -> showInfoFromTitleRight(it, v); true }
        }
    }

    /**
     * Taps on the poster or title of either half all open the detail screen with the tapped view's
     * context and that drama.
     */
    private fun openDetailFromPoster(item: DJXDrama, view: View) {
        PlayletDetailActivity.start(view.context, item)
    }

    private fun openDetailFromTitle(item: DJXDrama, view: View) {
        PlayletDetailActivity.start(view.context, item)
    }

    /**
     * Long presses on either half show the info dialog for that drama, using the pressed view's
     * context.
     */
    private fun showInfoFromPoster(item: DJXDrama, view: View) {
        DramInfoDialog.show(view.context, item)
    }

    private fun showInfoFromTitle(item: DJXDrama, view: View) {
        DramInfoDialog.show(view.context, item)
    }

    private fun openDetailFromPosterRight(item: DJXDrama, view: View) {
        PlayletDetailActivity.start(view.context, item)
    }

    private fun openDetailFromTitleRight(item: DJXDrama, view: View) {
        PlayletDetailActivity.start(view.context, item)
    }

    private fun showInfoFromPosterRight(item: DJXDrama, view: View) {
        DramInfoDialog.show(view.context, item)
    }

    private fun showInfoFromTitleRight(item: DJXDrama, view: View) {
        DramInfoDialog.show(view.context, item)
    }
}
