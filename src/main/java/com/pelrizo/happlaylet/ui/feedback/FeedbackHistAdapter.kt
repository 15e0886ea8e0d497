/*
 * Pages of feedback are added through appendItems, and the list only ever grows. Each bind
 * rebuilds the row's picture strip from the comma-joined field, because a recycled holder still
 * carries the pictures of the row it showed before.
 */
package com.pelrizo.happlaylet.ui.feedback

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.commonsdk.biz.proguard.h2.Feedback
import com.facebook.drawee.view.SimpleDraweeView
import com.ralviria.masterskill.R
import com.pelrizo.support.utils.utils.DensityUtils

/**
 * The user's feedback entries in the order the server pages them: text, time, pictures and the
 * reply when there is one.
 */
class FeedbackHistAdapter : RecyclerView.Adapter<FeedbackHistAdapter.ItemViewHolder>() {

    private val items = mutableListOf<Feedback>()

    @SuppressLint("NotifyDataSetChanged")
    fun appendItems(newItems: List<Feedback>?) {
        // A null or empty page changes nothing and skips the redraw.
        if (newItems.isNullOrEmpty()) return
        items.addAll(newItems)
        // Every row is redrawn, though addAll only adds at the end.
        notifyDataSetChanged()
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentView: TextView = itemView.findViewById(R.id.content_view)
        val timeView: TextView = itemView.findViewById(R.id.time_view)
        val imagesView: LinearLayout = itemView.findViewById(R.id.images_view)
        val replyView: TextView = itemView.findViewById(R.id.reply_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_his, parent, false)
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.contentView.text = item.content
        holder.timeView.text = item.createTime
        // Pictures come as uploaded URLs joined with commas.
        val urls = item.images?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        holder.imagesView.removeAllViews()
        // With "a.jpg, ,b.jpg" the split, trim and filter leave a.jpg and b.jpg. A null field, or
        // one with only blank pieces, gives an empty list and the strip is gone.
        holder.imagesView.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
        // Each picture is a 60dp square with an end gap of a sixth of that. At density 3 that is
        // 180px with a 30px margin.
        val size = DensityUtils.dp2px(holder.itemView.context, 60)
        urls.forEach { url ->
            holder.imagesView.addView(
                SimpleDraweeView(holder.itemView.context).apply { setImageURI(url) },
                LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 6 }
            )
        }
        // A null or blank reply hides the view, so a row without an answer takes no space for it.
        holder.replyView.visibility = if (item.reply.isNullOrBlank()) View.GONE else View.VISIBLE
        holder.replyView.text = item.reply
    }

    override fun getItemCount(): Int = items.size
}
