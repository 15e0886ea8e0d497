package com.pelrizo.happlaylet.ui.invite

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.bytedance.sdk.commonsdk.biz.proguard.h2.InviteFriend
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.ui.invite.delegate.InviteFriendListItemDelegate
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.utils.ToolbarStyler
import com.pelrizo.happlaylet.widget.NormalRecyclerView
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Screen listing the user's invited friends, with a footer text stating the qualification
 * thresholds returned by the server.
 */
class InviteFriendListActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_invite_friend_list

    private lateinit var navigationBar: Toolbar
    private lateinit var listView: NormalRecyclerView
    private lateinit var desc: TextView


    /**
     * Views must be bound before setupListView runs, because the list setup and the later load
     * both use listView and desc.
     */
    override fun init() {
        navigationBar = findViewById(R.id.navigationBar)
        listView = findViewById(R.id.list_view)
        desc = findViewById(R.id.bottom_desc)
        navigationBar.title = ""
        ToolbarStyler.applyToolbarStyle(this, navigationBar)
        setupListView()
    }

    /**
     * The delegate is registered before loadFriends so that InviteFriend items already have a
     * renderer when the data arrives.
     */
    private fun setupListView() {
        listView.disableRefresh()
        listView.adapter.register(
            InviteFriend::class.java,
            InviteFriendListItemDelegate()
        )

        loadFriends()
    }

    @SuppressLint("")
    private fun loadFriends() {
        // The coroutine is tied to the activity lifecycle. The empty handler swallows every
        // failure, including the NullPointerException thrown below when data is null, so a failed
        // request shows nothing and reports nothing.
        lifecycleScope.launch(
            CoroutineExceptionHandler { _, _ -> }
        ) {
            var watchVideoTimes = 0
            var withdrawTimes = 0
            val response = ApiClient.create(UserApi::class.java)
                .inviteList("").data!!

            if (response.list.isNullOrEmpty()) {
                ToastUtils.show(this@InviteFriendListActivity, "")
            } else {
                // A missing or non-numeric entry becomes 0. For example, "3" gives 3 and "abc"
                // gives 0.
                watchVideoTimes = response.validFriend["watch_video_times"]?.toIntOrNull() ?: 0
                withdrawTimes = response.validFriend["withdraw_times"]?.toIntOrNull() ?: 0
                // The footer appears only if at least one threshold is positive. When both are 0,
                // any earlier text is cleared.
                if ((watchVideoTimes > 0 || withdrawTimes > 0)) {
                    // The list is known to be non-empty here. The first item's state alone chooses
                    // which of the two footer wordings is used.
                    val state = if (!response.list.isNullOrEmpty()) {
                        response.list?.get(0)?.state
                    } else {
                        null
                    }
                    if (state != null) {
                        desc.text = "绿色标记达标好友"+",指成功提现" + withdrawTimes + "次并且看视频次数超过" + watchVideoTimes
                    } else {
                        desc.text = "达标好友是指成功提现" + withdrawTimes + "次并且看视频次数超过" + watchVideoTimes
                    }
                } else {
                    desc.text = ""
                }
                response.list?.forEach {
                    val list = (response.list ?: ArrayList())
                    listView.updateData(list,true)
                }
            }
        }
    }


    /**
     * The back-navigation listener is set again on every resume, replacing the one set before.
     */
    override fun onResume() {
        super.onResume()
        navigationBar.setNavigationOnClickListener { finish() }
    }

    companion object Launcher {
        /**
         * Starts this screen with no extras. A non-activity context may need a new-task flag,
         * which is not added here.
         */
        fun start(context: Context) {
            val intent = Intent(context, InviteFriendListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
