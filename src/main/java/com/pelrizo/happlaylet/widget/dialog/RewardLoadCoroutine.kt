/*
 * Turns the params handed back by the reward ad into a reward request, spinning the dialog's
 * loading icon while the request runs. A response counts as a success only when it has code 0 and
 * non-null data. On success it closes the treasure box and opens RewardCoinDialog with the amount
 * and the box's callback. Otherwise it restores the play icon and toasts the server message. Both
 * outcomes clear the received flag set by onReceiveClick.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.support.data.ApiClient

// Requests the treasure box reward with the non-blank params and shows the result on the dialog.
internal suspend fun loadReward(
    params: Map<String, String>?,
    dialog: TreasureBoxDialog,
    activity: FragmentActivity
) {
    val dataParams = mutableMapOf<String, String>()
    if (params != null) {
        for (entry in params) {
            // Null or blank values are dropped, so {"a":"x","b":" "} sends only a=x, and a null
            // map sends an empty one.
            val value = entry.value?.takeIf { it.isNotBlank() } ?: continue
            dataParams[entry.key] = value
        }
    }
    dialog.loadingIcon.setImageResource(R.drawable.img_loading_icon)
    val loadingAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_loading)
    dialog.loadingIcon.startAnimation(loadingAnim)
    val response = ApiClient.create(UserApi::class.java).adReward(2, dataParams, 5)
    // A response with data but code 1 still takes the failure branch.
    val data = response.data?.takeIf { response.code == 0 }
    if (data != null) {
        dialog.received = false
        dialog.dismissAllowingStateLoss()
        // A null amount is passed on as an empty string.
        RewardCoinDialog.show(activity, response.data?.amount ?: "", dialog.callback)
    } else {
        dialog.received = false
        dialog.loadingIcon.setImageResource(R.drawable.img_play_icon)
        dialog.loadingIcon.clearAnimation()
        ToastUtils.show(activity, response.msg)
    }
}
