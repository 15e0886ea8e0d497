/*
 * Shows the user's favourited dramas in a paged list, fetched twelve at a time from
 * DramaRecords.favourites. init finds the toolbar and list, then setupList registers the row
 * delegate, wires the pull-to-refresh and load-more callbacks, and loads the first page. Both
 * callbacks go through loadData, which shares page and canLoad to track where the list is and to
 * drop overlapping fetches.
 */
package com.pelrizo.happlaylet.ui.playletcollect

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.a2.DramaRecords
import com.bytedance.sdk.djx.model.DJXDrama
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.utils.ActivityHelper
import com.pelrizo.happlaylet.widget.NormalRecyclerView
import com.pelrizo.happlaylet.widget.XToolBar
import kotlinx.coroutines.launch

class PlayletCollectActivity : BaseActivity() {
    private lateinit var nav: XToolBar
    private lateinit var listView: NormalRecyclerView
    /**
     * The 1-based page that the next fetch will request. Refresh resets it to 1, and each
     * non-empty result advances it.
     */
    private var page = 1
    private var canLoad: Boolean = true

    private fun setupList(){
        listView.adapter.register(DJXDrama::class.java,PlayletCollectDelegate())
        listView.loadData = {
            page = 1
            loadData()
        }
        listView.loadMore = {
            loadData()
        }
        loadData()
    }

    private fun loadData(){
        // While a fetch is running, a new refresh or load-more is dropped rather than queued.
        if (!canLoad){
            return
        }
        lifecycleScope.launch {
            canLoad = false
            val datas = DramaRecords.favourites(page, 12)
            // On a null or empty result, page stays the same, so the next load-more asks for that
            // page again. The list is also left as it is, so a refresh that returns nothing keeps
            // the old rows.
            if (datas.isNullOrEmpty()){
                canLoad = true
                listView.stopRefreshing()
            } else {
                // The second argument is true only for page 1, which tells updateData that this
                // batch starts the list instead of following it.
                listView.updateData(datas,page == 1)
                page++
            }
            canLoad = true
            listView.stopRefreshing()
        }
    }

    override fun init() {
        nav = findViewById(R.id.navigation_bar)
        listView = findViewById(R.id.list_view)
        nav.setCenterTitle("收藏记录")
        setupList()
    }

    override fun getLayoutId(): Int = R.layout.activity_playlet_collect

    override fun onResume() {
        super.onResume()
        ActivityHelper.onActivityResume(this)
    }


    companion object{
        fun start(context: Context) {
            context.startActivity(Intent(context, PlayletCollectActivity::class.java))
        }
    }
}
