/*
 * Shows the watch history from DramaRecords as a paged list of DJXDrama rows, drawn by
 * PlayletHisDelegate. Pull-to-refresh resets page to 1 and reloads, and reaching the end of the
 * list requests the next page. The toolbar menu asks for confirmation, then clears all history and
 * loads again. loadData uses canLoad so that only one request runs at a time.
 */
package com.pelrizo.happlaylet.ui.playlethis

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.a2.DramaRecords
import com.bytedance.sdk.djx.model.DJXDrama
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.utils.ActivityHelper
import com.pelrizo.happlaylet.widget.NormalRecyclerView
import com.pelrizo.happlaylet.widget.XToolBar
import com.pelrizo.happlaylet.widget.dialog.CommonDialog
import kotlinx.coroutines.launch

/**
 * 观看记录
 */
class PlayletHisActivity : BaseActivity() {

    private lateinit var nav: XToolBar

    private lateinit var listView: NormalRecyclerView

    /**
     * This is the next page to request. It advances only after a non-empty page arrives, so after
     * an empty or null result the next loadMore asks for the same page again.
     */
    private var page = 1

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PlayletHisActivity::class.java))
        }
    }

    override fun init() {
        this.nav = findViewById(R.id.navigation_bar)
        this.listView = findViewById(R.id.list_view)
        this.nav.setCenterTitle("观看记录")
        nav.inflateMenu(R.menu.his_menu)
        nav.setOnMenuItemClickListener(::onMenuItemClick)
        initList()
    }

    override fun getLayoutId(): Int = R.layout.activity_playlet_collect

    /**
     * Every menu item opens the same confirmation, and the event is always reported as handled.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        CommonDialog.Builder().apply {
            setTitle("提示")
            setContent("点击确认将清除全部历史记录")
            setContentGravity(Gravity.CENTER)
            setPositiveText("确认")
            setNegativeText("拒绝")
            setOnPositive {
                lifecycleScope.launch {
                    // The page is reset before clearing, so the reload below asks for page 1.
                    page = 1
                    DramaRecords.clearHistory()
                    listView.clearData()
                    loadData()
                }
            }
            show(supportFragmentManager)
        }
        return true
    }


    private fun initList() {
        val adapter = this.listView.adapter
        adapter.register(DJXDrama::class.java, PlayletHisDelegate())
        listView.loadData = {
            page = 1
            loadData()
        }
        this.listView.loadMore = {
            loadData()
        }
        loadData()
    }


    private var canLoad = true

    private fun loadData() {
        if(!canLoad){
            return
        }
        lifecycleScope.launch {
            canLoad = false
            val dataList = DramaRecords.history(page, 12)
            dataList?.takeIf { it.isNotEmpty() }?.apply {
                // The flag is true only for the first page. For example, a refresh after three
                // pages sends page 1 with true and then sets the counter to 2.
                listView.updateData(this, page == 1)
                page++
            } ?: run {
                canLoad = true
                listView.stopRefreshing()
            }
            canLoad = true
            listView.stopRefreshing()
        }
    }


    override fun onResume() {
        super.onResume()
        ActivityHelper.onActivityResume(this)
    }

}
