/*
 * Shows the user's past feedback in a list that loads page by page through a server cursor. init
 * sets up the list and a scroll listener, then requests the first page. Each request sends the
 * current pos, and a successful reply appends its items and stores the returned cursor. The
 * loading and ended flags gate loadHistory, so at most one request runs at a time and none runs
 * after the cursor stops advancing.
 */
package com.pelrizo.happlaylet.ui.feedback

import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.commonsdk.biz.proguard.a2.AppApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.bytedance.sdk.commonsdk.biz.proguard.h2.FeedbackPage
import com.bytedance.sdk.commonsdk.biz.proguard.h2.DataResponse
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.utils.ToolbarStyler
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.ActivityUtils

class FeedbackHisActivity : BaseActivity() {

    private lateinit var navigationBar: Toolbar
    private lateinit var recView: RecyclerView
    private lateinit var adapter: FeedbackHistAdapter
    /**
     * Null for the first request; afterwards it holds the last non-blank cursor returned by the
     * server.
     */
    private var pos: String? = null

    /** A page request is under way, or the last page has come (its cursor did not move on). */
    private var loading = false
    private var ended = false
    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_his
    }

    /**
     * View.setOnScrollChangeListener exists only from API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun init() {
        navigationBar = findViewById(R.id.navigationBar)
        navigationBar.title = "反馈历史"
        ToolbarStyler.applyToolbarStyle(this, navigationBar)
        recView = findViewById(R.id.rec_list)
        recView.layoutManager = LinearLayoutManager(this)
        adapter = FeedbackHistAdapter()
        recView.adapter = adapter
        recView.setOnScrollChangeListener { _, _, _, _, _ ->
            val layoutManager = recView.layoutManager as LinearLayoutManager
            // Is true once the last item is fully visible; on an empty list both sides are -1, so
            // a scroll then also asks for a page.
            if (layoutManager.findLastCompletelyVisibleItemPosition() >= layoutManager.itemCount - 1) {
                loadHistory()
            }
        }
        loadHistory()
    }

    override fun onResume() {
        super.onResume()
        navigationBar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun loadHistory() {
        if (loading || ended) return
        loading = true
        ApiClient.create(AppApi::class.java).feedbackList(pos)
            .enqueue(object : Callback<DataResponse<FeedbackPage>> {
                override fun onFailure(
                    call: Call<DataResponse<FeedbackPage>>,
                    throwable: Throwable
                ) {
                    // Cleared before the finishing check so the guard never stays stuck; ended is
                    // left unchanged, so a later scroll retries.
                    loading = false
                    if (ActivityUtils.isFinishingOrDestroyed(this@FeedbackHisActivity)) {
                        return
                    }
                    Toast.makeText(this@FeedbackHisActivity, "请检查网络后再试", Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onResponse(
                    call: Call<DataResponse<FeedbackPage>>,
                    response: Response<DataResponse<FeedbackPage>>
                ) {
                    // Reset first, before any early return, for the same reason as in onFailure.
                    loading = false
                    if (ActivityUtils.isFinishingOrDestroyed(this@FeedbackHisActivity)) {
                        return
                    }
                    if (response.body()?.code == 0) {
                        val page = response.body()?.data
                        val newPos = page?.pos
                        // For example, sending "p1" and getting back "p1", or getting back a blank
                        // cursor, marks the history as ended.
                        ended = newPos.isNullOrBlank() || newPos == pos
                        if (!newPos.isNullOrBlank()) {
                            pos = newPos
                        }
                        // A non-zero code skips this block, so nothing is appended, ended stays
                        // unchanged and the next scroll to the end asks again.
                        adapter.appendItems(page?.list)
                    }
                }

            })
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FeedbackHisActivity::class.java)
            context.startActivity(intent)
        }
    }
}
