/*
 * Lists recommended games in a RecyclerView backed by FeatureTkAdapter. init sets up the toolbar
 * and the list, then starts one asynchronous request through ApiClient. A successful result goes
 * to the adapter, which orders the rows by install state. onResume sorts the same rows again, so a
 * game installed while the user was away moves into the installed group. Both network callbacks
 * return early once the activity is finishing or destroyed.
 */
package com.pelrizo.happlaylet.ui.featuretk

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
import com.bytedance.sdk.commonsdk.biz.proguard.h2.GameList
import com.bytedance.sdk.commonsdk.biz.proguard.h2.DataResponse
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.utils.ToolbarStyler
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.ActivityUtils

class FeatureTkActivity : BaseActivity() {

    private lateinit var navigationBar: Toolbar
    private lateinit var recView: RecyclerView
    private lateinit var adapter: FeatureTkAdapter

    @RequiresApi(Build.VERSION_CODES.M)
    override fun init() {
        navigationBar = findViewById(R.id.navigationBar)

        navigationBar.title = "游戏推荐"
        ToolbarStyler.applyToolbarStyle(this, navigationBar)

        recView = findViewById(R.id.rec_list)
        recView.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty. Rows appear only after loadGames delivers data.
        adapter = FeatureTkAdapter()
        recView.adapter = adapter

        loadGames()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * enqueue runs the call in the background, and Retrofit on Android delivers these callbacks on
     * the main thread, so they can touch the adapter directly. A response whose code is not 0, or
     * that has no body, leaves the list unchanged and shows no message.
     */
    private fun loadGames() {
        ApiClient.create(AppApi::class.java).games("1").enqueue(object : Callback<DataResponse<GameList>> {
            override fun onResponse(
                call: Call<DataResponse<GameList>>,
                response: Response<DataResponse<GameList>>
            ) {
                // The response can arrive after the user has left the screen. This guard stops the
                // callback from updating views of an activity that is going away.
                if (ActivityUtils.isFinishingOrDestroyed(this@FeatureTkActivity)) {
                    return
                }
                val body = response.body()
                // body?.code == 0 is false when the body is null, for example an HTTP error with
                // no parsed body. Only code 0 updates the list.
                if (body?.code == 0) {
                    // A null data or list is passed on as it is. setItems returns early on null,
                    // so the current rows stay.
                    adapter.setItems(this@FeatureTkActivity, response.body()?.data?.list)
                }
            }

            // Retrofit calls this for transport failures, such as having no connection. HTTP error
            // statuses go to onResponse instead.
            override fun onFailure(call: Call<DataResponse<GameList>>, t: Throwable) {
                if (ActivityUtils.isFinishingOrDestroyed(this@FeatureTkActivity)) {
                    return
                }
                Toast.makeText(this@FeatureTkActivity, "请检查网络后再试", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * On the first resume the list may still be empty, and the sort then only triggers a refresh
     * of the list.
     */
    override fun onResume() {
        super.onResume()

        navigationBar.setNavigationOnClickListener {
            finish()
        }

        // Re-sort items by install status
        adapter.sortItems(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feature_task
    }
}
