/*
 * Renders a plain text heading row: onCreateViewHolder inflates delegate_item_playlet_title, the
 * holder finds its title view once, and each bind copies the model's title string into it.
 */
package com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.ralviria.masterskill.R

class MainPlayletTitleDelegate: ItemViewDelegate<MainPlayletTitleDelegate.MainPlayletTitleModel, MainPlayletTitleDelegate.MainPlayletTitleViewHolder>() {
    /**
     * As a data class, two heading models with the same title are equal under equals.
     */
    data class MainPlayletTitleModel(val title: String)

    class MainPlayletTitleViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView: TextView = rootView.findViewById(R.id.title_view)
    }

    override fun onBindViewHolder(holder: MainPlayletTitleViewHolder, item: MainPlayletTitleModel) {
        // The text is replaced on every bind, so a recycled holder never keeps an earlier heading.
        holder.titleView.text = item.title
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): MainPlayletTitleViewHolder {
        return MainPlayletTitleViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.delegate_item_playlet_title, parent, false)
        )
    }
}
