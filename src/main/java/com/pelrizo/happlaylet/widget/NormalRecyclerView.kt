/*
 * Pull-to-refresh vertical list built from a SwipeRefreshLayout around a RecyclerView backed by a
 * MultiTypeAdapter. A pull calls loadData, and reaching the last fully visible row calls loadMore.
 * The caller answers either one with updateData, which replaces or appends to dataItems and ends
 * the spinner. Item binders must be registered on the public adapter by the caller.
 */
package com.pelrizo.happlaylet.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.ralviria.masterskill.R

class NormalRecyclerView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    val adapter = MultiTypeAdapter()
    private val refreshLayout: SwipeRefreshLayout
    val listView: RecyclerView
    /**
     * updateData hands this same list to the adapter. clearData does not empty it, and only
     * updateData with refresh = true does.
     */
    val dataItems = mutableListOf<Any>()

    /**
     * Null callbacks make the matching gesture do nothing.
     */
    var loadMore: (() -> Unit)? = null
    var loadData: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.normal_recycler_view, this).also { root ->
            refreshLayout = root.findViewById(R.id.swipe_refresh)
            listView = root.findViewById(R.id.normal_rec)
            listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            listView.adapter = adapter
            refreshLayout.setColorSchemeResources(
                R.color.purple_500,
                R.color.purple_700,
                R.color.purple_500
            )
            refreshLayout.setOnRefreshListener {
                loadData?.invoke()
            }
            listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = listView.layoutManager as LinearLayoutManager
                    // Example: with 20 items and row 19 fully visible, 19 ≥ 19 fires loadMore.
                    // With no items, -1 ≥ -1 also fires. This check runs on every scroll change,
                    // so loadMore can be called many times while the list sits at the bottom, and
                    // the callback needs its own guard against overlapping loads.
                    val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    val itemCount = layoutManager.itemCount
                    if (lastVisiblePosition >= itemCount - 1) {
                        loadMore?.invoke()
                    }
                }
            })
        }
    }

    fun clearData() {
        // Gives the adapter a new empty list, so the rows vanish but dataItems keeps its contents.
        adapter.items = mutableListOf()
        adapter.notifyDataSetChanged()
        refreshLayout.isRefreshing = false
        refreshLayout.refreshDrawableState()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(data: List<Any>, refresh: Boolean) {
        if (refresh) {
            dataItems.clear()
        }
        dataItems.addAll(data)
        adapter.items = dataItems
        adapter.notifyDataSetChanged()
        refreshLayout.isRefreshing = false
        refreshLayout.refreshDrawableState()
    }

    fun disableRefresh() {
        // Turns off the pull gesture, so loadData is no longer triggered by the user.
        refreshLayout.isEnabled = false
    }

    fun stopRefreshing() {
        refreshLayout.isRefreshing = false
        refreshLayout.refreshDrawableState()
    }
}
