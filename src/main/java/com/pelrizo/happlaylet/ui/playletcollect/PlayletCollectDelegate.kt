/*
 * Binds each favourited DJXDrama into a row showing its cover, title and the episode reached.
 * Tapping the row opens that drama's detail screen.
 */
package com.pelrizo.happlaylet.ui.playletcollect

import android.content.Context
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

class PlayletCollectDelegate : ItemViewDelegate<DJXDrama,PlayletCollectDelegate.PlayletCollectHolder>() {

    override fun onBindViewHolder(holder: PlayletCollectDelegate.PlayletCollectHolder, item: DJXDrama) {
        holder.titleView.setText(item.title)
        holder.imgView.setImageURI(item.coverImage)
        // Shows "played up to episode N", where N is the drama's index, so an index of 3 reads
        // episode 3.
        holder.subtitleView.setText("已播放到第${item.index}集")
        // The listener is set again on every bind so that a recycled row opens the drama it
        // currently shows, not one it showed before.
        holder.itemView.setOnClickListener { item.openDetail(it) }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): PlayletCollectHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.delegate_item_playlet_his, parent, false)
        return PlayletCollectHolder(view)
    }

    /**
     * Uses the tapped view's context to start PlayletDetailActivity with this drama.
     */
    private fun DJXDrama.openDetail(view: View){
        PlayletDetailActivity.start(view.context,this)
    }

    /**
     * Finds the row's views once when the holder is created, so binding doesn't search the layout
     * again.
     */
    class PlayletCollectHolder(row: View) : RecyclerView.ViewHolder(row) {
        val titleView:TextView = row.findViewById(R.id.title_view)
        val subtitleView:TextView = row.findViewById(R.id.subtitle_view)
        val imgView:SimpleDraweeView = row.findViewById(R.id.img_view)
    }
}
