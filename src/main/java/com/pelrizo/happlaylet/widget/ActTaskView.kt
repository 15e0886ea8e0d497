/*
 * Shows one task row in an activity task list and turns a Task's task_id and status into the row's
 * title, button look and tap action. bindTask fills the parts shared by every type: the title with
 * its progress counter, the description, an optional reward label and the divider. It then hands
 * off by task_id (1 to 6) to one binder per task type. Each binder switches on status to set the
 * button's text, colour and background and to pick the row's click action. Actions include opening
 * the invite screen, posting a tab change, showing an ad or the treasure box dialog, or claiming
 * the reward in a coroutine on the activity's lifecycleScope. Because a row can be bound again,
 * bindTask resets label visibility and clickability first. A task_id or status with no matching
 * branch leaves the button text and the click listener from the previous bind.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.bytedance.sdk.commonsdk.biz.proguard.b2.TabChangeEvent
import com.bytedance.sdk.commonsdk.biz.proguard.h2.Task
import kotlinx.coroutines.launch
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.ui.invite.InviteActivity
import com.pelrizo.happlaylet.utils.CountDownTimerUtils
import com.pelrizo.happlaylet.utils.AdRenderer
import com.pelrizo.happlaylet.widget.dialog.TreasureBoxDialog
import com.pelrizo.support.data.ApiClient

import kotlinx.coroutines.CoroutineExceptionHandler

import org.greenrobot.eventbus.EventBus

/**
 * onRefresh is called after a dialog, an ad or a claim finishes, so the host can reload the task
 * list.
 */
class ActTaskView(
    context: Context,
    attrs: AttributeSet? = null,
    val onRefresh: () -> Unit
) : FrameLayout(context, attrs) {
    /**
     * All child views are looked up once in init, after inflation, so every bind reuses the same
     * references.
     */
    private val titleView: TextView
    private val contentView: TextView
    private val taskButton: TextView
    private val extraRewardView: TextView
    private val dividerView: View
    private val itemView: View
    private val extraTipView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_normal_act_item_view, this)
        titleView = findViewById(R.id.title)
        contentView = findViewById(R.id.content)
        taskButton = findViewById(R.id.btn_ad_task)
        extraRewardView = findViewById(R.id.extra_reward)
        dividerView = findViewById(R.id.divider)
        itemView = findViewById(R.id.item_view)
        extraTipView = findViewById(R.id.extra_tip)
    }

    fun bindTask(
        activity: FragmentActivity,
        taskData: Task,
        isLastIndex: Boolean
    ) {
        // Builds the title with a progress counter, e.g. name "签到", userTimes 2, times 5 gives
        // "签到(2/5)"; the task_id 1 branch replaces it with the bare name.
        titleView.text = HtmlCompat.fromHtml("${taskData.name}(${taskData.userTimes}/${taskData.times})", 0)
        contentView.text = HtmlCompat.fromHtml(taskData.desc ?: "", 0)
        // Hidden on every bind so a reused row does not keep the label of an earlier task; it is
        // shown again only when show_label is non-blank.
        extraTipView.isVisible = false
        taskData.reward?.show_label?.takeIf { it.isNotBlank() }?.let { showLabel ->
            extraTipView.isVisible = true
            extraRewardView.text = HtmlCompat.fromHtml(showLabel, 0)
        }
        // The last row in the list gets no divider under it.
        dividerView.isVisible = !isLastIndex
        // Re-enabled here because an earlier bind to a finished task may have set it false;
        // binders for finished states turn it off again.
        itemView.isClickable = true
        when (taskData.task_id) {
            1 -> {
                titleView.text = HtmlCompat.fromHtml(taskData.name ?: "", 0)
                bindVideoTask(activity, taskData)
            }

            2 -> {
                // 广告进度设置
                bindProgressTask(activity, taskData)
            }

            3 -> {
                bindRewardTask(activity, taskData)

            }

            4 -> {
                // 导航类任务
                bindNavigateTask(activity, taskData)
            }

            5 -> {
                // 开宝箱
                bindTreasureTask(activity, taskData)
            }

            6 -> {
                bindInviteTask(activity, taskData)

            }
        }


    }

    /**
     * Ignores status: the button always reads "去邀请" and tapping opens InviteActivity, with no call
     * to onRefresh.
     */
    private fun bindInviteTask(activity: FragmentActivity, taskData: Task) {
        titleView.text = HtmlCompat.fromHtml(taskData.name.toString(), 0)
        taskButton.setTextColor(Color.parseColor("#ffffff"))
        taskButton.text = "去邀请"
        taskButton.background =
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.shape_act_task_corn_red,
                null
            )
        itemView.setOnClickListener {
            InviteActivity.start(activity)
        }
    }

    /**
     * Status 1 and 3 behave the same apart from the button's idle label ("去完成" or "开宝箱"). Status 2
     * claims the reward like the other task types.
     */
    private fun bindTreasureTask(
        activity: FragmentActivity,
        taskData: Task
    ) {
        // 开宝箱
        when (taskData.status) {
            1 -> {
                // 待完成
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                // showCountDown shows the running count, or asks the server for the box's cool-down
                // and counts it down; the idle label is "去完成".
                CountDownTimerUtils.showCountDown(
                    taskButton,
                    "去完成"
                )
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_red,
                        null
                    )
                // isCounting is checked at tap time, not at bind time, so a countdown that has
                // ended since binding opens the dialog. A running countdown only redraws the
                // button.
                itemView.setOnClickListener {
                    if (CountDownTimerUtils.isCounting()) {
                        CountDownTimerUtils.showCountDown(
                            taskButton,
                            "去完成"
                        )
                    } else {
                        // The dialog's callback is where the list gets reloaded; opening the
                        // dialog alone does not call onRefresh.
                        TreasureBoxDialog.show(context) {
                            onRefresh()
                        }
                    }
                }
            }

            2 -> {
                // 待领取
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "领取"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_red,
                        null
                    )
                // Every tap starts a new coroutine, so repeated taps each send a claim request.
                itemView.setOnClickListener {
                    // Exceptions in the claim coroutine go to this handler. They are printed and
                    // their message is toasted instead of crashing the app. onRefresh runs inside
                    // the block.
                    activity.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
                        throwable.printStackTrace()
                        Toast.makeText(activity, throwable.message, Toast.LENGTH_SHORT).show()
                    }) {
                        // claimTask is awaited inside the coroutine, so onRefresh runs only after
                        // it returns normally. A thrown exception skips the reload and shows the
                        // toast instead.
                        ApiClient.create(UserApi::class.java).claimTask(taskData.task_id)
                        onRefresh()
                    }
                }
            }

            // Same flow as status 1; only the idle label passed to the countdown differs.
            3 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                CountDownTimerUtils.showCountDown(
                    taskButton,
                    "开宝箱"
                )
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_red,
                        null
                    )
                itemView.setOnClickListener {
                    if (CountDownTimerUtils.isCounting()) {
                        CountDownTimerUtils.showCountDown(
                            taskButton,
                            "开宝箱"
                        )
                    } else {
                        TreasureBoxDialog.show(context) {
                            onRefresh()
                        }
                    }
                }
            }

        }
    }

    /**
     * Status 1 sends the user to the playlet tab, status 2 claims the reward, and status 3 shows a
     * grey "已领取" button that cannot be tapped.
     */
    private fun bindNavigateTask(
        activity: FragmentActivity,
        taskData: Task
    ) {
        // 导航类任务
        when (taskData.status) {
            1 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "去完成"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_red,
                        null
                    )
                itemView.setOnClickListener {
                    // Posts on the default EventBus for whatever screen switches tabs; onRefresh
                    // is not called, so the list is not reloaded after this tap.
                    EventBus.getDefault().post(TabChangeEvent(R.id.navigation_playlet))
                }
            }

            2 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "领取"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_red,
                        null
                    )
                itemView.setOnClickListener {
                    activity.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
                        throwable.printStackTrace()
                        Toast.makeText(activity, throwable.message, Toast.LENGTH_SHORT).show()
                    }) {
                        ApiClient.create(UserApi::class.java).claimTask(taskData.task_id)
                        onRefresh()
                    }
                }
            }

            3 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "已领取"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_gray,
                        null
                    )
                // The listener from an earlier bind is still attached, but with clickable off the
                // row does not deliver taps to it.
                itemView.isClickable = false
            }
        }
    }

    /**
     * Ad-progress task: status 1 (still running) uses a red outlined button whose tap only shows
     * how many ads are left. Status 2 claims, and status 3 is greyed out.
     */
    private fun bindProgressTask(
        activity: FragmentActivity,
        taskData: Task
    ) {
        when (taskData.status) {
            1 -> {
                taskButton.setTextColor(Color.parseColor("#FE223B"))
                taskButton.text = "进行中"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_red_stroke,
                        null
                    )
                itemView.setOnClickListener {
                    // The remaining count is times minus userTimes, e.g. times 5 and userTimes 2
                    // gives "再看3个广告可领奖".
                    Toast.makeText(
                        context,
                        "再看${(taskData.times - taskData.userTimes)}个广告可领奖",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }

            2 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "领取"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_red,
                        null
                    )
                itemView.setOnClickListener {
                    activity.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
                        throwable.printStackTrace()
                        Toast.makeText(activity, throwable.message, Toast.LENGTH_SHORT).show()
                    }) {
                        ApiClient.create(UserApi::class.java).claimTask(taskData.task_id)
                        onRefresh()
                    }
                }
            }

            3 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "已领取"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_gray,
                        null
                    )
                itemView.isClickable = false
            }
        }
    }

    /**
     * Uses the same status handling as the navigation binder: go to the playlet tab, claim, or
     * greyed-out done.
     */
    private fun bindRewardTask(
        activity: FragmentActivity,
        taskData: Task
    ) {
        when (taskData.status) {
            1 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "去完成"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_red,
                        null
                    )
                itemView.setOnClickListener {
                    EventBus.getDefault().post(TabChangeEvent(R.id.navigation_playlet))
                }
            }

            2 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "领取"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_red,
                        null
                    )
                itemView.setOnClickListener {
                    activity.lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
                        throwable.printStackTrace()
                        Toast.makeText(activity, throwable.message, Toast.LENGTH_SHORT).show()
                    }) {
                        ApiClient.create(UserApi::class.java).claimTask(taskData.task_id)
                        onRefresh()
                    }
                }
            }

            3 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "已领取"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_gray,
                        null
                    )
                itemView.isClickable = false
            }
        }
    }

    /**
     * Status 1 shows "领取" and plays an ad on tap. Status 2 and 3 both show a grey, untappable
     * "已领取".
     */
    private fun bindVideoTask(
        activity: FragmentActivity,
        taskData: Task
    ) {
        when (taskData.status) {
            1 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "领取"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_red,
                        null
                    )
                itemView.setOnClickListener {

                    // onRefresh is passed as showAd's callback, so the list reloads when
                    // AdRenderer invokes it.
                    AdRenderer.showAd(activity) {
                        onRefresh()
                    }
                }
            }

            2 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "已领取"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_gray,
                        null
                    )
                itemView.isClickable = false
            }

            3 -> {
                taskButton.setTextColor(Color.parseColor("#ffffff"))
                taskButton.text = "已领取"
                taskButton.background =
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.shape_act_task_corn_gray,
                        null
                    )
                itemView.isClickable = false
            }
        }
    }
}
