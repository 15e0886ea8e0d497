/*
 * Displays a single clickable text button as a list row in a multitype RecyclerView adapter. The
 * label comes from the row's model, and every tap runs the same argument-free callback passed to
 * the constructor.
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

class MainPlayletChangeBtDelegate(private val btnClick: () -> Unit) :
    ItemViewDelegate<MainPlayletChangeBtDelegate.MainPlayletChangeBtModel,
            MainPlayletChangeBtDelegate.MainPlayletChangeBtViewHolder>() {

    override fun onBindViewHolder(
        holder: MainPlayletChangeBtViewHolder,
        item: MainPlayletChangeBtModel
    ) {
        holder.textView.text = item.btnStr
        // The listener is set again on every bind, so a recycled holder drops its old listener;
        // the callback gets no item data, so all button rows trigger the same action.
        holder.textView.setOnClickListener {
            btnClick()
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): MainPlayletChangeBtViewHolder {
        // attachToRoot is false because RecyclerView adds the returned item view to the parent
        // itself; parent is still passed so the layout params from the XML apply.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.delegate_item_playlet_btn, parent, false)
        return MainPlayletChangeBtViewHolder(view)
    }

    class MainPlayletChangeBtViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val textView: TextView = rootView.findViewById(R.id.btn_change)
    }


    data class MainPlayletChangeBtModel(val btnStr: String)
}
