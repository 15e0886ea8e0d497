/*
 * Binds a drama list row to a layout holding a cover image, title, episode count, tag, description
 * and heat badge, with the cover sized from the screen width. onCreateViewHolder inflates the row,
 * and the holder looks up its child views once. onBindViewHolder then fills them from the DJXDrama
 * in the model, using DramDisplayHelper for the formatted texts. A tap on the whole row and a tap
 * on the go-watch view both start PlayletDetailActivity with the same drama.
 */
package com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.model.DJXDrama
import com.drakeet.multitype.ItemViewDelegate
import com.facebook.drawee.view.SimpleDraweeView
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.utils.DramDisplayHelper
import com.pelrizo.support.utils.utils.DensityUtils

class MainPlayletDetailDelegate:  ItemViewDelegate<MainPlayletDetailDelegate.MainPlayletDetailModel, MainPlayletDetailDelegate.MainPlayletDetailViewHolder>() {
    data class MainPlayletDetailModel(val drama: DJXDrama)

    class MainPlayletDetailViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Each view is found once per holder, so a bind only assigns values; each of these ids
         * must exist in delegate_item_playlet_detail, or the non-null declared type makes creation
         * throw.
         */
        val imageView: SimpleDraweeView = rootView.findViewById(R.id.img_view)
        val titleView: TextView = rootView.findViewById(R.id.title_view)
        val countView: TextView = rootView.findViewById(R.id.count_view)
        val tagView: TextView = rootView.findViewById(R.id.tag_view)
        val detailView: TextView = rootView.findViewById(R.id.detail_view)
        val heatView: TextView = rootView.findViewById(R.id.heat_view)
        val goWatchView: View = rootView.findViewById(R.id.go_watch_view)
    }

    override fun onBindViewHolder(holder: MainPlayletDetailViewHolder, item: MainPlayletDetailModel) {
        val drama = item.drama
        val widthRatio = 0.35
        // The cover follows the screen width, not the parent's width. On a 1080 px wide screen it
        // is (1080 * 0.35).toInt() = 378 px wide and 378 * 600 / 432 = 525 px tall, with integer
        // division dropping any remainder.
        val width = (holder.itemView.context.resources.displayMetrics.widthPixels * widthRatio).toInt()
        val height = width * 600 / 432

        holder.imageView.let {
            val lps =  it.layoutParams
            lps.width = width
            lps.height  = height
            // Assigning the params back, not only changing them, makes the view request a new
            // layout at the new size.
            it.layoutParams = lps
        }
        holder.imageView.setImageURI(DramDisplayHelper.getImageUri(drama))
        holder.titleView.text = drama.title
        holder.countView.text = DramDisplayHelper.getCountText(drama, "新剧")
        holder.heatView.text = DramDisplayHelper.heatText(drama)
        holder.tagView.text = DramDisplayHelper.tagText(drama)
        holder.detailView.text = "${drama.desc}"

        // The listeners are set again on every bind, so a recycled holder opens the drama it shows
        // now and not the one it showed before.
        holder.goWatchView.setOnClickListener {
            openDetailFromButton(drama, it)
        }
        // A new rounded background is built on each bind; its 5 dp corner radius is converted to
        // pixels for the heat view's screen density.
        val gd = GradientDrawable()
        gd.setColor(Color.parseColor("#FD5E6D"))
        gd.setShape(GradientDrawable.RECTANGLE)
        gd.setCornerRadius(DensityUtils.dp2px(holder.heatView.context, 5f))
        holder.heatView.background = gd

        holder.itemView.setOnClickListener {
            openDetailFromItem(drama, it)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): MainPlayletDetailViewHolder {
        return MainPlayletDetailViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.delegate_item_playlet_detail, parent, false)
        )
    }

    companion object {
        /**
         * The two entry points differ only in which tapped view supplies the context; both start
         * the same screen with the same drama.
         */
        private fun openDetailFromItem(drama: DJXDrama, view: View) {
            PlayletDetailActivity.start(view.context, drama)
        }

        private fun openDetailFromButton(drama: DJXDrama, view: View){
            PlayletDetailActivity.start(view.context, drama)
        }
    }
}
