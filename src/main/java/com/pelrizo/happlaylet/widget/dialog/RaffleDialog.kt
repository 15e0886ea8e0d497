/*
 * Shows a raffle dialog built from the shared home data that TtCashIconView holds. launch shows it
 * only when that data is cached, and the first view creation draws the cached state and then
 * fetches fresh data. The button plays an ad while status is 1, and that ad's callback refetches.
 * Otherwise it steps a highlight through the prize views on a main-thread handler and refetches at
 * the end. Each fetch stores its response back in TtCashIconView and redraws the dialog if it is
 * still added, and onDestroy drops all pending handler steps.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.google.android.flexbox.FlexboxLayout
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.AdRenderer
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.widget.RaffleView
import com.pelrizo.happlaylet.widget.TtCashIconView
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.DensityUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class RaffleDialog : DialogFragment() {
    private lateinit var rootView: View
    private lateinit var flexView: FlexboxLayout
    private lateinit var closeView: ImageView
    private lateinit var playIcon: ImageView
    private lateinit var btnReward: TextView
    private lateinit var numCountDesc: TextView
    private lateinit var layoutBtn: View


    private val items = mutableListOf<RaffleView>()
    private var selectedItem: RaffleView? = null
    private val handler = Handler(Looper.getMainLooper())

    private var dismissCallback: (() -> Unit)? = null


    companion object Launcher {


        fun launch(context: Context, onDismiss: (() -> Unit)?) {
            // Without cached home data nothing is shown and onDismiss is never called.
            TtCashIconView.getHomeData() ?: return
            // A non-FragmentActivity context throws IllegalArgumentException here, since
            // supportFragmentManager is needed to show the dialog.
            require(context is FragmentActivity) { "context 上下文需为FragmentActivity" }
            RaffleDialog().apply {
                dismissCallback = onDismiss
            }.showDialog(context.supportFragmentManager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A repeated call returns the view already inflated, so bindViews and setup run once per
        // instance.
        return if (::rootView.isInitialized) rootView
        else inflater.inflate(R.layout.dialog_raffle_info, container, false).also {
            rootView = it
            bindViews()
            setup()
        }


    }

    override fun onStart() {
        super.onStart()
        val metrics = resources.displayMetrics
        dialog?.window?.apply {
            val params = attributes
            // The window takes 90% of the screen width, for example 972 px on a 1080 px screen,
            // which is the same figure the prize cell width starts from.
            params.width = (metrics.widthPixels * 0.9f).toInt()
            params.gravity = Gravity.CENTER
            attributes = params
        }
        // Together with isCancelable = false in bindViews, only the close view dismisses the
        // dialog.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A closed dialog drops the rest of its selection chain and the fetch at its end.
        handler.removeCallbacksAndMessages(null)
    }


    private fun bindViews() {
        this.flexView = rootView.findViewById(R.id.flow)
        this.numCountDesc = rootView.findViewById(R.id.num_count)
        this.btnReward = rootView.findViewById(R.id.reward_btn)
        this.closeView = rootView.findViewById(R.id.close_view)
        this.playIcon = rootView.findViewById(R.id.iv_play)
        this.layoutBtn = rootView.findViewById(R.id.ll_btn)
        isCancelable = false


    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    private fun refreshContent() {
        val homeData = TtCashIconView.getHomeData()
        // Null data skips this check and draws with defaults. Only an enable value other than 1
        // ends the dialog.
        if (homeData != null && homeData.enable != 1) {
            // 无效活动
            ToastUtils.show(activity, "当前活动已结束!")
            dismissAllowingStateLoss()
            dismissCallback?.invoke()
            return
        }
        // The flex view is cleared first because every fetch calls this method again, and without
        // that the prize views would pile up.
        activity?.let { ctx ->
            flexView.removeAllViews()
            TtCashIconView.getHomeData()?.list?.forEach {
                RaffleView(ctx).apply {
                    layoutParams = ConstraintLayout.LayoutParams(
                        ((ctx.resources.displayMetrics.widthPixels * 0.9 - DensityUtils.dp2px(ctx, 60)) / 3).toInt(),
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = DensityUtils.dp2px(ctx, 15)
                        leftMargin = DensityUtils.dp2px(ctx, 15)
                    }
                    setLayoutWithContent(it)
                    flexView.addView(this)
                }
            }
        }
        closeView.setOnClickListener { dismissAllowingStateLoss();dismissCallback?.invoke() }
        // Both counts fall back to 0 when there is no data.
        val rewardCount = TtCashIconView.getHomeData()?.currentCount ?: 0
        val currentIndex = TtCashIconView.getHomeData()?.currentIndex ?: 0
        if (TtCashIconView.getHomeData()?.status == 1) {
            // 还需观看广告
            playIcon.visibility = View.VISIBLE
            // With currentCount 5 and currentIndex 2, this reads 还差3个广告.
            numCountDesc.text = "还差${rewardCount - currentIndex}个广告，可抽奖赢提现"
            btnReward.text = "观看视频（${TtCashIconView.getHomeData()?.currentIndex}/${TtCashIconView.getHomeData()?.currentCount}）"
        } else {
            playIcon.visibility = View.GONE
            numCountDesc.text = "恭喜获得一次抽奖机会"
            btnReward.text = "开始抽奖"
        }
        // The listener is set again on every refresh. The click itself reads the latest data.
        layoutBtn.setOnClickListener { onRewardClick() }
    }


    private fun setup() {
        // Cached data is drawn at once, and fetchData redraws when the response arrives.
        refreshContent()
        fetchData()

    }


    private fun fetchData() {
        (context as? FragmentActivity)?.let { activity ->
            activity.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
                ToastUtils.show(activity, throwable.message.orEmpty())
            }) {
                // A thrown error reaches the handler above as a toast, and the dialog stays as it
                // was.
                ApiClient.create(UserApi::class.java).raffleHome().run {
                    TtCashIconView.setHomeData(data)
                    // A dialog already closed (an ended activity) is not drawn or closed again.
                    if (isAdded) refreshContent()
                }
            }
        }
    }

    /**
     * Returns at once when the context is not a FragmentActivity. With status 1 the ad's callback,
     * not this click, moves the raffle on.
     */
    private fun onRewardClick() {
        (context as? FragmentActivity)?.let { activity ->
            // 还需观看广告: the button plays a video; its reward moves the raffle on.
            if (TtCashIconView.getHomeData()?.status == 1) return AdRenderer.showAd(activity) { fetchData() }
            activity.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
                ToastUtils.show(activity, throwable.message.orEmpty())
            }) {
                // 收集奖品视图并滚动选中，结束后刷新数据
                items.clear()
                // items is rebuilt from the flex view's current children on each click, so the
                // animation follows the prizes as drawn now.
                for (index in 0 until flexView.childCount) {
                    (flexView.getChildAt(index) as? RaffleView)?.let { items.add(it) }
                }
                animateItems { fetchData() }
            }
        }
    }


    private fun selectItem(index: Int) {
        // 选中当前项，取消上一项
        selectedItem?.setTextChecked(false)
        // index is in range because animateItems only calls this while index < items.size.
        selectedItem = items[index]
        selectedItem?.setTextChecked(true)
    }

    /**
     * Step is 160 ms. The first five delays are 840, 680, 520, 360 and 200, the last five are 360
     * to 1000, and the rest are 150. With fewer than ten items the first branch wins where the two
     * ranges overlap.
     */
    private fun getDelay(index: Int): Long {
        val total = items.size
        val base = 1000 // 初始间隔

        return when {
            index < 5 -> {
                // 开始阶段逐步加快
                (base - (index + 1) * (base * 0.8 / 5)).toLong()
            }

            index >= total - 5 -> {
                // 结尾缓慢
                val i = index - (total - 5)
                (200 + (i + 1) * (base * 0.8 / 5)).toLong()
            }

            else -> {
                // 中间保持匀速
                150
            }
        }
    }


    /**
     * Each step selects one item and posts the next, so the highlight runs through all items once
     * and stops on the last, which stays checked.
     */
    private fun animateItems(index: Int = 0, onComplete: () -> Unit) {
        if (index >= items.size) {
            // 动画结束，最后一项停留
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ onComplete() }, 1000)
            return
        }
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            selectItem(index)
            animateItems(index + 1, onComplete)
        }, getDelay(index)) // 按位置决定间隔，产生减速感
    }

    /**
     * Any dialog already under the same tag is removed in this same transaction, so only this one
     * stays shown.
     */
    private fun showDialog(manager: FragmentManager) {
        val ft = manager.beginTransaction()
        val prev = manager.findFragmentByTag(RaffleDialog::class.java.canonicalName)

        prev?.let { ft.remove(it) }  // 移除旧的 Dialog（如果存在）

        if (isAdded) {
            ft.show(this)  // 已经添加过，直接显示
        } else {
            ft.add(this, RaffleDialog::class.java.canonicalName)  // 添加并显示
        }
        // The commit is allowed after the activity has saved its state, in which case the change
        // is not kept across a restore.
        ft.commitAllowingStateLoss()  // 提交事务，允许状态丢失
    }


}
