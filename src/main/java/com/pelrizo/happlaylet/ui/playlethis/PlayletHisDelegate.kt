/*
 * Binds a watch-history DJXDrama to a row that shows its title, its cover image and the last
 * episode reached. Tapping the row opens PlayletDetailActivity for that drama.
 */
package com.pelrizo.happlaylet.ui.playlethis

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.drakeet.multitype.ItemViewDelegate
import com.facebook.drawee.view.SimpleDraweeView
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity

class PlayletHisDelegate : ItemViewDelegate<DJXDrama, PlayletHisDelegate.PlayletHisHolder>() {

    class PlayletHisHolder(row: View) : RecyclerView.ViewHolder(row) {
        /** 标题 */
        val titleView: TextView = row.findViewById(R.id.title_view)

        /** 副标题 */
        val subtitleView: TextView = row.findViewById(R.id.subtitle_view)

        /** 封面图 */
        val imageView: SimpleDraweeView = row.findViewById(R.id.img_view)
    }

    private fun onItemClick(data: DJXDrama, view: View
    ) {
        view.context.let {
            // The detail page opens with the history entry source, and playDuration is left at its
            // default of 0.
            PlayletDetailActivity.start(context = it,drama = data, enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DRAMA_HISTORY,)
        }
    }


    override fun onBindViewHolder(holder: PlayletHisHolder, data: DJXDrama) {
        holder.titleView.text = data.title
        if(data.coverImage.isNullOrBlank()){
            holder.imageView.setImageURI("")
        }else{
            holder.imageView.setImageURI(data.coverImage)
        }
        // An index of 5 is shown as 已播放到第5集.
        holder.subtitleView.text = "已播放到第${data.index}集"
        // The listener is set again on every bind, so a recycled row always opens the drama it
        // currently shows.
        holder.itemView.setOnClickListener {
            onItemClick(data, it)
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): PlayletHisHolder {
        // Inflating with attachToRoot false lets RecyclerView add the row itself, while the
        // parent's layout params still apply.
        return PlayletHisHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.delegate_item_playlet_his,
                    parent,
                    false
                )
        )
    }
}
