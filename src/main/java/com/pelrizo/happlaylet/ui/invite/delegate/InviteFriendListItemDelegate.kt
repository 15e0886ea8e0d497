/*
 * Binds each InviteFriend record into one row of a multitype RecyclerView list. onCreateViewHolder
 * inflates the row layout and the holder finds its three text views once; onBindViewHolder then
 * fills in name, creation time and contribution, and colours all three by the record's state.
 */
package com.pelrizo.happlaylet.ui.invite.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.commonsdk.biz.proguard.h2.InviteFriend
import com.drakeet.multitype.ItemViewDelegate
import com.ralviria.masterskill.R

class InviteFriendListItemDelegate : ItemViewDelegate<InviteFriend, InviteFriendListItemDelegate.InviteFriendViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: InviteFriendViewHolder, item: InviteFriend) {
        holder.nameView.setText(item.nickName.toString())
        holder.dateView.setText(item.createTime.toString())
        holder.numView.setText(item.contribute.toString())
        // A state of 1 turns the whole row green and any other value turns it black. Both branches
        // set the colour because a recycled holder would otherwise keep the colour of the row it
        // showed before.
        if (1 == item.state){
            holder.nameView.setTextColor(Color.parseColor("#20B358"))
            holder.dateView.setTextColor(Color.parseColor("#20B358"))
            holder.numView.setTextColor(Color.parseColor("#20B358"))
        }else{
            holder.nameView.setTextColor(Color.parseColor("#000000"))
            holder.dateView.setTextColor(Color.parseColor("#000000"))
            holder.numView.setTextColor(Color.parseColor("#000000"))
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): InviteFriendViewHolder {
        // The parent is passed so the layout params from the XML apply, but attachToRoot is false
        // because RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.delegate_item_invite_friend_list, parent, false)
        return InviteFriendViewHolder(view)
    }

    class InviteFriendViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val nameView:TextView = row.findViewById(R.id.name)
        val dateView:TextView = row.findViewById(R.id.date)
        val numView:TextView = row.findViewById(R.id.num)
    }
}
