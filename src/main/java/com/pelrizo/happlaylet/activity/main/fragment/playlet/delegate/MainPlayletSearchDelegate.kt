/*
 * Shows a single search entry row whose only behaviour is to open PlayletSearchActivity when its
 * search view is tapped. SearchModel carries no data and only gives the row its place in the list.
 * The holder keeps the search view, and each bind sets its click listener.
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
import com.pelrizo.happlaylet.ui.search.PlayletSearchActivity

class MainPlayletSearchDelegate: ItemViewDelegate<MainPlayletSearchDelegate.SearchModel, MainPlayletSearchDelegate.MainPlayletSearchViewHolder>() {
    class SearchModel

    class MainPlayletSearchViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val searchView: TextView = rootView.findViewById(R.id.search_view)
    }

    override fun onBindViewHolder(holder: MainPlayletSearchViewHolder, item: SearchModel) {
        holder.searchView.setOnClickListener {
            openSearch(it)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): MainPlayletSearchViewHolder {
        return MainPlayletSearchViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.delegate_item_playlet_search, parent, false)
        )
    }

    companion object {
        /**
         * The screen is started with the tapped view's context, so the delegate stores no context
         * of its own.
         */
        private fun openSearch(view: View) {
            PlayletSearchActivity.start(view.context)
        }
    }
}
