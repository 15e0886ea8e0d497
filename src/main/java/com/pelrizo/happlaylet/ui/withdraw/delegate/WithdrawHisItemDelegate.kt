/*
 * Binds one WithdrawRecord to a row of the withdrawal history list for the multitype adapter. The
 * adapter calls onCreateViewHolder to inflate a row and hold its four text views. It then calls
 * onBindViewHolder each time a record is shown in that row.
 */
package com.pelrizo.happlaylet.ui.withdraw.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.bytedance.sdk.commonsdk.biz.proguard.h2.WithdrawRecord
import com.drakeet.multitype.ItemViewDelegate
import com.ralviria.masterskill.R

class WithdrawHisItemDelegate : ItemViewDelegate<WithdrawRecord, WithdrawHisItemDelegate.WithdrawHisViewHolder>() {

    class WithdrawHisViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        /**
         * Views are looked up once per row here and reused on every rebind, so binding does no
         * view searches.
         */
        val withdrawCount: TextView = row.findViewById(R.id.withdraw_count)
        val withdrawStatus: TextView = row.findViewById(R.id.withdraw_status)
        val withdrawTm: TextView = row.findViewById(R.id.withdraw_tm)
        val intoTm: TextView = row.findViewById(R.id.into_tm)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): WithdrawHisViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params from the XML apply.
        val view = inflater.inflate(R.layout.delegate_item_withdraw_his, parent, false)
        return WithdrawHisViewHolder(view)
    }

    @SuppressLint("")
    override fun onBindViewHolder(holder: WithdrawHisViewHolder, item: WithdrawRecord) {
        // The amount sits inside an HTML font tag, so it shows in red within the same TextView as
        // the fixed label.
        holder.withdrawCount.text = HtmlCompat.fromHtml("金币提现 <font color='#D03C34'>${item.amount}元</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        holder.withdrawStatus.text = "${item.status}"
        holder.withdrawTm.text = "${item.applyTime}"
        holder.intoTm.text = "${item.applyTime}"
    }
}
