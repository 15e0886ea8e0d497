/*
 * Hosts the video SDK's drama detail page full screen, with a red-coupon counter and a withdraw
 * button laid over the top. A caller uses start, which stores the drama and entry source in
 * companion fields and passes the resume position as an intent extra. init then builds the SDK
 * widget from those values and places its fragment in fl_container. The playback listener turns
 * keep-screen-on on and off as video plays, pauses or ends, and it records the unlock index
 * reported on a page change. The coupon text follows UserSession updates through a listener that
 * init registers and onDestroy removes.
 */
package com.pelrizo.happlaylet.ui.playletdetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.h2.UserInfo
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.activity.main.fragment.mvideo.UnlockListenerWrapper
import com.pelrizo.happlaylet.activity.main.fragment.mvideo.ListenerWrapper
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.ActivityHelper
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.utils.UserUpdateListener
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.StatusBarUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * ---------------------------------------------------------------------------------------------
 * 描述：短剧详情
 */
class PlayletDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_playlet_detail

    /** 顶部红包区域 */
    private lateinit var containTopView: FrameLayout

    /** 红包数量 */
    private lateinit var numCountView: TextView

    /** 提现按钮 */
    private lateinit var withDrawView: TextView

    /** 监听用户信息变化 */
    private lateinit var userUpdateListener: UserUpdateListener

    /** 短剧详情控件 */
    private var detailWidget: IDJXWidget? = null

    /** 已播放时长 */
    private var playDuration: Int = 0

    /** 当前播放短剧集 */
    private var drama: DJXDrama? = null


    /**
     * The drama and the entry source are kept in these static fields rather than in the intent.
     * Each start call overwrites them, and createDetailWidget reads whichever values were set
     * last.
     */
    companion object {
        /** 当前播放短剧集 */
        private var currentDrama: DJXDrama? = null

        /** 播放短剧来源渠道 */
        private var enterFrom: DJXWidgetDramaDetailParams.DJXDramaEnterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT

        fun start(
            context: Context,
            drama: DJXDrama,
            enterFrom: DJXWidgetDramaDetailParams.DJXDramaEnterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT,
            playDuration: Int = 0
        ) {
            PlayletDetailActivity.enterFrom = enterFrom
            PlayletDetailActivity.currentDrama = drama
            context.startActivity(Intent(context, PlayletDetailActivity::class.java).apply {
                // init reads this back with a default of 0, so a missing extra gives 0 to
                // currentDuration.
                this.putExtra("key_drama_play_duration", playDuration)
            })
        }
    }

    override fun init() {
        ActivityHelper.setDetailPageOpened(true)
        containTopView = findViewById(R.id.top_withdraw)
        numCountView = findViewById(R.id.tv_num)
        withDrawView = findViewById(R.id.tv_withdraw)
        // 沉浸式
        StatusBarUtil.setTranslucentStatus(this, true)
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)  // 透明背景
        StatusBarUtil.setStatusBarDarkMode(this, true)
        StatusBarUtil.fitStatusBar(this, containTopView)
        playDuration = intent.getIntExtra("key_drama_play_duration", 0)
        // The widget must exist before the transaction below. If no drama was stored, detailWidget
        // stays null and no fragment is added to fl_container.
        createDetailWidget()
        detailWidget?.apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, this.fragment)
                .commit()
        }
        // This returns early once the activity is finishing or destroyed, so a late update from
        // UserSession never touches the views of a closed page.
        userUpdateListener = object : UserUpdateListener {
            override fun update(userInfo: UserInfo) {
                if (ActivityUtils.isFinishingOrDestroyed(this@PlayletDetailActivity)) {
                    return
                }
                updateRedCoupons(userInfo)
            }
        }
        withDrawView.setOnClickListener(::onWithdrawClick)
        // onDestroy removes this same instance. That step needs init to have run first, because
        // the field is lateinit.
        UserSession.addUserUpdateListener(userUpdateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        UserSession.removeUserUpdateListener(userUpdateListener)
    }

    override fun onResume() {
        super.onResume()
        // The callback is empty, so a new coupon count reaches the screen only through
        // userUpdateListener.
        UserSession.refreshUserInfo { }
    }

    private fun updateRedCoupons(userInfo: UserInfo) {
        // A null redCoupons leaves the previous text in place.
        userInfo.redCoupons?.apply {
            this@PlayletDetailActivity.numCountView.text = this
        }
    }


    /** 当前集数*/
    private var unlockIndex = drama?.index ?: 1

    /**
     * 创建视频详情页控件
     */
    private fun createDetailWidget() {
        // Unlock clicks are routed through UnlockListenerWrapper and UnlockCallback, and the SDK's own
        // reward dialog is hidden.
        val detailConfig = DJXDramaDetailConfig.obtain(
            DJXDramaUnlockAdMode.MODE_SPECIFIC, 3, UnlockListenerWrapper(UnlockCallback(this))
        )
            .hideRewardDialog(true)
            .listener(ListenerWrapper(object : IDJXDramaListener() {
                // A missing key or a non-Int value makes the cast throw. runCatching discards the
                // error, and unlockIndex keeps its previous value.
                override fun onDJXPageChange(index: Int, extraInfo: MutableMap<String, Any>?) {
                    extraInfo?.apply {
                        runCatching {
                            unlockIndex = get("unlock_index") as Int
                        }
                    }
                }

                // Completion and pause clear FLAG_KEEP_SCREEN_ON, while play and continue add it
                // back, so the flag is set only while a video runs. runCatching drops any failure
                // from the window call.
                override fun onDJXVideoCompletion(extraInfo: MutableMap<String, Any>?) {
                    runCatching {
                        this@PlayletDetailActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                    lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                    }
                }

                override fun onDJXVideoContinue(extraInfo: MutableMap<String, Any>?) {
                    super.onDJXVideoContinue(extraInfo)
                    runCatching {
                        this@PlayletDetailActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                }

                override fun onDJXVideoPause(extraInfo: MutableMap<String, Any>?) {
                    super.onDJXVideoPause(extraInfo)
                    runCatching {
                        this@PlayletDetailActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                }

                override fun onDJXVideoPlay(extraInfo: MutableMap<String, Any>?) {
                    super.onDJXVideoPlay(extraInfo)
                    runCatching {
                        this@PlayletDetailActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                }
            }))
        // The companion value is copied into the instance here. The widget is then built from its
        // id and index, together with playDuration, enterFrom and the config above.
        this.drama = currentDrama
        drama?.apply {
            detailWidget = DJXSdk.factory().createDramaDetail(
                DJXWidgetDramaDetailParams.obtain(this.id, this.index, detailConfig)
                    .currentDuration(playDuration).fromGid("-1").from(enterFrom)
            )
        }
    }

    /**
     * 点击提现
     */
    private fun onWithdrawClick(view: View) {
        WithdrawActivity.start(view.context)
    }

}
