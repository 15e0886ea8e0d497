/*
 * Displays a RecyclerView row of up to three drama cards (left, center, right), each backed by one
 * nullable slot of MainPlayletModel. On bind, each slot's ConstraintLayout Group is shown or
 * hidden first; then each present drama is copied into its card through DramDisplayHelper, with
 * the delegate's categ string shaping the episode-number text. A tap on a card's image or title
 * opens PlayletDetailActivity for that drama, and a long press opens DramInfoDialog. Handlers read
 * the Context from the touched view, so the delegate holds no Context of its own.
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
 * categ is fixed per delegate instance and passed to getNumText for all three slots, so every row
 * from this delegate formats its number text the same way.
 */
class MainPlayletDelegate(private val categ: String) :
    ItemViewDelegate<MainPlayletDelegate.MainPlayletModel, MainPlayletDelegate.MainPlayletViewHolder>() {

    /**
     * @param leftInfo 左侧剧集信息（可选）
     * @param centerInfo 中间剧集信息（可选）
     * @param rightInfo 右侧剧集信息（可选）
     */
    data class MainPlayletModel(
        val leftInfo: DJXDrama?,
        val centerInfo: DJXDrama?,
        val rightInfo: DJXDrama?
    )

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): MainPlayletViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.delegate_item_playlet, parent, false)
        return MainPlayletViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: MainPlayletViewHolder,
        item: MainPlayletModel
    ) {
        // 设置左侧分组可见性
        holder.leftGroup.visibility = if (item.leftInfo != null)
            // INVISIBLE keeps the empty slot's space, so in a partly filled row the remaining
            // cards stay in their columns instead of shifting. A null slot's views are not cleared
            // and keep a recycled row's old content; only this visibility call hides them, so it
            // must run on every bind.
            View.VISIBLE else View.INVISIBLE

        // 设置中间分组可见性
        holder.centerGroup.visibility = if (item.centerInfo != null)
            View.VISIBLE else View.INVISIBLE

        // 设置右侧分组可见性
        holder.rightGroup.visibility = if (item.rightInfo != null)
            View.VISIBLE else View.INVISIBLE

        // 绑定左侧数据
        item.leftInfo?.let { bindLeftPlaylet(holder, it) }

        // 绑定中间数据
        item.centerInfo?.let { bindCenterPlaylet(holder, it) }

        // 绑定右侧数据
        item.rightInfo?.let { bindRightPlaylet(holder, it) }
    }

    /**
     * 绑定左侧剧集数据
     */
    private fun bindLeftPlaylet(
        holder: MainPlayletViewHolder,
        drama: DJXDrama
    ) {
        // SimpleDraweeView loads the image from this URI asynchronously, so the rest of the bind
        // does not wait on the image.
        holder.leftImageView.setImageURI(DramDisplayHelper.getImageUri(drama))
        holder.leftTitleView.text = drama.title
        holder.leftNumView.text =
            DramDisplayHelper.getNumText(
                drama,
                categ
            )
        // The result of getCountText is assigned directly, so whatever that helper returns for the
        // drama is shown as is.
        holder.leftCountView.text = DramDisplayHelper.getCountText(drama)
        // bindScore writes into the TextView itself rather than returning text, so any formatting
        // or visibility of the score is handled inside the helper.
        DramDisplayHelper.bindScore(drama, holder.leftScoreView)     // 设置评分

        // 设置点击事件
        holder.leftImageView.setOnClickListener { openLeftImageDetail(drama, it) }
        // Listeners are replaced on every bind, so a recycled holder always acts on the drama
        // currently bound, not on one from an earlier position.
        holder.leftTitleView.setOnClickListener { openLeftTitleDetail(drama, it) }
        // A long-press listener that returns true consumes the gesture, so the click listener does
        // not also fire and open the detail screen.
        holder.leftImageView.setOnLongClickListener { showLeftImageInfo(drama, it) }
        holder.leftTitleView.setOnLongClickListener { showLeftTitleInfo(drama, it) }
    }

    /**
     * 绑定中间剧集数据
     */
    private fun bindCenterPlaylet(
        holder: MainPlayletViewHolder,
        drama: DJXDrama
    ) {
        // Same steps as the left slot, applied to the views whose ids end in _b.
        holder.centerImageView.setImageURI(DramDisplayHelper.getImageUri(drama))
        holder.centerTitleView.text = drama.title
        holder.centerNumView.text =
            DramDisplayHelper.getNumText(
                drama,
                categ
            )
        holder.centerCountView.text = DramDisplayHelper.getCountText(drama)
        DramDisplayHelper.bindScore(drama, holder.centerScoreView)// 设置评分

        // 设置点击事件
        holder.centerImageView.setOnClickListener { openCenterImageDetail(drama, it) }
        holder.centerTitleView.setOnClickListener { openCenterTitleDetail(drama, it) }
        holder.centerImageView.setOnLongClickListener { showCenterImageInfo(drama, it) }
        holder.centerTitleView.setOnLongClickListener { showCenterTitleInfo(drama, it) }
    }

    /**
     * 绑定右侧剧集数据
     */
    private fun bindRightPlaylet(
        holder: MainPlayletViewHolder,
        drama: DJXDrama
    ) {
        // Same steps as the left slot, applied to the views whose ids end in _c.
        holder.rightImageView.setImageURI(DramDisplayHelper.getImageUri(drama))
        holder.rightTitleView.text = drama.title
        holder.rightNumView.text =
            DramDisplayHelper.getNumText(
                drama,
                categ
            )
        holder.rightCountView.text = DramDisplayHelper.getCountText(drama)
        DramDisplayHelper.bindScore(drama, holder.rightScoreView)// 设置评分

        // 设置点击事件
        holder.rightImageView.setOnClickListener { openRightImageDetail(drama, it) }
        holder.rightTitleView.setOnClickListener { openRightTitleDetail(drama, it) }
        holder.rightImageView.setOnLongClickListener { showRightImageInfo(drama, it) }
        holder.rightTitleView.setOnLongClickListener { showRightTitleInfo(drama, it) }
    }

    // 左侧图片点击事件
    private fun openLeftImageDetail(drama: DJXDrama, view: View) {
        val context = view.context
        // The Context comes from the tapped view at click time, not from the Context given to
        // onCreateViewHolder.
        PlayletDetailActivity.start(context, drama)
    }

    // 左侧标题点击事件
    private fun openLeftTitleDetail(drama: DJXDrama, view: View) {
        val context = view.context
        PlayletDetailActivity.start(context, drama)
    }

    // 左侧图片长按事件
    private fun showLeftImageInfo(drama: DJXDrama, view: View): Boolean {
        val context = view.context
        DramInfoDialog.show(context, drama)
        // Returning true tells the view system that the long press was handled.
        return true
    }

    // 左侧标题长按事件
    private fun showLeftTitleInfo(drama: DJXDrama, view: View): Boolean {
        val context = view.context
        DramInfoDialog.show(context, drama)
        return true
    }

    // 中间图片点击事件
    private fun openCenterImageDetail(drama: DJXDrama, view: View) {
        val context = view.context
        // The center image and title taps lead to the same detail screen as the left slot.
        PlayletDetailActivity.start(context, drama)
    }

    // 中间标题点击事件
    private fun openCenterTitleDetail(drama: DJXDrama, view: View) {
        val context = view.context
        PlayletDetailActivity.start(context, drama)
    }

    // 中间图片长按事件
    private fun showCenterImageInfo(drama: DJXDrama, view: View): Boolean {
        val context = view.context
        // Shows the same info dialog as the left slot, for the center drama.
        DramInfoDialog.show(context, drama)
        return true
    }

    // 中间标题长按事件
    private fun showCenterTitleInfo(drama: DJXDrama, view: View): Boolean {
        val context = view.context
        DramInfoDialog.show(context, drama)
        return true
    }

    // 右侧图片点击事件
    private fun openRightImageDetail(drama: DJXDrama, view: View) {
        val context = view.context
        // The right image and title taps lead to the same detail screen as the other slots.
        PlayletDetailActivity.start(context, drama)
    }

    // 右侧标题点击事件
    private fun openRightTitleDetail(drama: DJXDrama, view: View) {
        val context = view.context
        PlayletDetailActivity.start(context, drama)
    }

    // 右侧图片长按事件
    private fun showRightImageInfo(drama: DJXDrama, view: View): Boolean {
        val context = view.context
        // Shows the same info dialog as the other slots, for the right drama.
        DramInfoDialog.show(context, drama)
        return true
    }

    // 右侧标题长按事件
    private fun showRightTitleInfo(drama: DJXDrama, view: View): Boolean {
        val context = view.context
        DramInfoDialog.show(context, drama)
        return true
    }

    /**
     * 剧集视图持有者
     */
    class MainPlayletViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        // 左侧剧集视图
        val leftImageView: SimpleDraweeView = row.findViewById(R.id.img_view_a)
        /**
         * Id suffixes map to slots: _a is left, _b is center, _c is right. All lookups run once
         * per holder, so a binding never searches the view tree.
         */
        val leftTitleView: TextView = row.findViewById(R.id.text_view_a)
        val leftCountView: TextView = row.findViewById(R.id.count_view_a)
        val leftScoreView: TextView = row.findViewById(R.id.score_view_a)
        val leftNumView: TextView = row.findViewById(R.id.num_view_a)
        /**
         * A Group sets the visibility of every view it references, so one call shows or hides a
         * whole card.
         */
        val leftGroup: Group = row.findViewById(R.id.group_a)

        // 中间剧集视图
        val centerImageView: SimpleDraweeView = row.findViewById(R.id.img_view_b)
        val centerTitleView: TextView = row.findViewById(R.id.text_view_b)
        val centerCountView: TextView = row.findViewById(R.id.count_view_b)
        val centerScoreView: TextView = row.findViewById(R.id.score_view_b)
        val centerNumView: TextView = row.findViewById(R.id.num_view_b)
        val centerGroup: Group = row.findViewById(R.id.group_b)

        // 右侧剧集视图
        val rightImageView: SimpleDraweeView = row.findViewById(R.id.img_view_c)
        val rightTitleView: TextView = row.findViewById(R.id.text_view_c)
        val rightCountView: TextView = row.findViewById(R.id.count_view_c)
        val rightScoreView: TextView = row.findViewById(R.id.score_view_c)
        val rightNumView: TextView = row.findViewById(R.id.num_view_c)
        /**
         * Hiding rightGroup hides the whole right card, which matters when a row has fewer than
         * three dramas.
         */
        val rightGroup: Group = row.findViewById(R.id.group_c)
    }
}
