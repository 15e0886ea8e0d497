/*
 * Shows the invite code and offers the copy and friend-list buttons. init binds the views, wires
 * both buttons and then starts loadCode, whose coroutine runs on the activity's lifecycle scope.
 * The code view is both the display and the source copyCode reads, so copying only does something
 * after a successful load.
 */
package com.pelrizo.happlaylet.ui.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.utils.ToolbarStyler
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Invite page: the user's invite code from the server, a copy button and the way to the list of
 * invited friends.
 */
class InviteActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InviteActivity::class.java))
        }
    }

    private lateinit var navigationBar: Toolbar
    private lateinit var codeView: TextView

    override fun getLayoutId(): Int = R.layout.activity_invite

    override fun init() {
        navigationBar = findViewById(R.id.navigationBar)
        codeView = findViewById(R.id.code_view)
        navigationBar.title = "邀请好友"
        ToolbarStyler.applyToolbarStyle(this, navigationBar)
        findViewById<View>(R.id.copy_btn).setOnClickListener { copyCode() }
        findViewById<View>(R.id.friend_list_view).setOnClickListener {
            InviteFriendListActivity.start(it.context)
        }
        loadCode()
    }

    /**
     * The back arrow is wired again on every resume, and it only finishes this page.
     */
    override fun onResume() {
        super.onResume()
        navigationBar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun loadCode() {
        // Thrown exceptions, such as a missing network, end in this generic toast. A server answer
        // with a nonzero code shows the server's own message instead.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            ToastUtils.show(this, "请检查网络后再试")
        }) {
            val response = ApiClient.create(UserApi::class.java).inviteCode()
            if (response.code == 0) {
                codeView.text = response.data
            } else {
                ToastUtils.show(this@InviteActivity, response.msg)
            }
        }
    }

    private fun copyCode() {
        val code = codeView.text
        // An empty view means the code has not arrived or failed to load, so nothing is copied and
        // no toast is shown.
        if (code.isNullOrBlank()) return
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip carries the text exactly as the view displays it.
        clipboard.setPrimaryClip(ClipData.newPlainText("invite_code", code))
        ToastUtils.show(this, "邀请码已复制")
    }
}
