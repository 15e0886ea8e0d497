/*
 * Wires a tab's top area once per fragment view. It fits the area below the status bar, makes the
 * withdraw button open WithdrawActivity, and adds a UserSession listener that fills the coupons
 * text. The listener is removed when the view lifecycle is destroyed, so each new view of the
 * fragment gets exactly one.
 */
package com.pelrizo.happlaylet.activity.main.fragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.bytedance.sdk.commonsdk.biz.proguard.h2.UserInfo
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.utils.UserUpdateListener
import com.pelrizo.happlaylet.utils.Utils
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.StatusBarUtil

/**
 * The top of a main tab: [top] fitted below the status bar, and the coupons line
 * (layout_top_withdraw): [tvWithdraw] opens the withdraw page, and [tvNum] shows the user's coupons
 * with their money value each time the user's data comes in while this fragment's view stands
 * (the listener goes with the view).
 */
fun Fragment.bindTabTop(top: View, tvNum: TextView, tvWithdraw: View) {
    StatusBarUtil.fitStatusBar(requireActivity(), top)
    tvWithdraw.setOnClickListener { WithdrawActivity.start(it.context) }
    val listener = object : UserUpdateListener {
        override fun update(userInfo: UserInfo) {
            // An update can still arrive while the activity closes or after the view is gone;
            // writing to the TextView is skipped then.
            if (ActivityUtils.isFinishingOrDestroyed(activity) || view == null) {
                return
            }
            // A null coupons value leaves the old text in place.
            userInfo.redCoupons?.let { tvNum.text = it + " ≈ " + Utils.formatMoney(it) }
        }
    }
    UserSession.addUserUpdateListener(listener)
    viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) UserSession.removeUserUpdateListener(listener)
    })
}
