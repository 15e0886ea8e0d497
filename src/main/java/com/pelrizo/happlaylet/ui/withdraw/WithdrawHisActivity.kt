/*
 * Shows a user's withdrawal history: a summary of total amount and count above a list of
 * withdrawal records, fetched once when the screen is set up. BaseActivity inflates the layout
 * from getLayoutId and calls init. init binds the views, styles the toolbar through ToolbarStyler
 * and builds the list, and the list setup starts the network load. Launcher.start opens the screen
 * and passes an optional type, which the load reads back from the intent.
 */
package com.pelrizo.happlaylet.ui.withdraw

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.bytedance.sdk.commonsdk.biz.proguard.h2.WithdrawRecord
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.ui.withdraw.delegate.WithdrawHisItemDelegate
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.utils.ToolbarStyler
import com.pelrizo.happlaylet.widget.NormalRecyclerView
import com.pelrizo.support.data.ApiClient

class WithdrawHisActivity : BaseActivity() {

    private lateinit var navigationBar: Toolbar
    private lateinit var listView: NormalRecyclerView
    private lateinit var cashCount: TextView
    private lateinit var withdrawCount: TextView

    override fun getLayoutId(): Int = R.layout.activity_withdraw_his

    /**
     * The views are bound first because the toolbar styling and the list setup both use them.
     */
    override fun init() {
        navigationBar = findViewById(R.id.navigationBar)
        listView = findViewById(R.id.list_view)
        cashCount = findViewById(R.id.cash_count) 
        withdrawCount = findViewById(R.id.withdraw_count)

        navigationBar.title = ""

        ToolbarStyler.applyToolbarStyle(this, navigationBar)
        
        initListView()
    }

    private fun initListView() {
        listView.disableRefresh()
        
        // The delegate is registered before any data arrives, because the multitype adapter picks
        // a row delegate by item class and otherwise has no binder for WithdrawRecord.
        listView.adapter.register(
            WithdrawRecord::class.java,
            WithdrawHisItemDelegate()
        )
        loadWithdrawHistory()
    }

    @SuppressLint("")
    private fun loadWithdrawHistory() {
        // The load runs in lifecycleScope, so the request is cancelled when the activity is
        // destroyed. The empty handler swallows any failure, including a null data payload, which
        // leaves the totals and the list unfilled.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            // Falls back to 0 when start was called without a type, since no extra is put in that
            // case.
            val type = intent.getIntExtra("type",0)
            val resp = ApiClient.create(UserApi::class.java).withdrawRecords("", type)
            // An empty or missing list only shows a toast; the totals below are still written.
            if (resp.data!!.list.isNullOrEmpty()) {
                ToastUtils.show(this@WithdrawHisActivity, "")
            }
            cashCount.text = "${resp.data.totalAmount}"
            withdrawCount.text = "${resp.data.totalTimes}"
            resp.data.list?.forEach {
                listView.updateData(resp.data.list ?: arrayListOf(), true)
            }
        }
        

    }

    override fun onResume() {
        super.onResume()
        // The click listener is set again on every resume, and each time the back icon simply
        // finishes the activity.
        navigationBar.setNavigationOnClickListener {
            finish()
        }
    }

    companion object Launcher {
        /**
         * When type is null the bundle stays empty, so the history screen later reads the default
         * type.
         */
        fun start(context: Context,type: Int? = null) {
            val bundle = Bundle()
            if (type != null) {
                bundle.putInt("type", type)
            }
            val intent = Intent(context, WithdrawHisActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
