/*
 * Embeds a drama home page built by the DJX SDK in this fragment's content_view, and shows the
 * user's red coupons together with a money value in a top bar. onCreateView inflates the binding
 * and fits both the content and the top bar below the status bar. It then wires the withdraw
 * button, mounts the SDK widget's fragment as a child and registers a listener with UserSession.
 * onResume asks UserSession for a refresh, and onDestroyView unregisters the listener.
 */
package com.pelrizo.happlaylet.activity.main.fragment.playlet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.commonsdk.biz.proguard.h2.UserInfo
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.main.fragment.mvideo.UnlockListenerWrapper
import com.pelrizo.happlaylet.activity.main.fragment.mvideo.HomeListenerWrapper
import com.pelrizo.happlaylet.activity.main.fragment.mvideo.ListenerWrapper
import com.pelrizo.happlaylet.databinding.FragmentPlayletBinding
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.utils.UserUpdateListener
import com.pelrizo.happlaylet.utils.Utils
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.StatusBarUtil

class PlayletFragment : Fragment() {
    /**
     * Assigned anew in each onCreateView; reading it before the first onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentPlayletBinding

    /** Added with each view and removed with it in onDestroyView. */
    private val userUpdateListener = object : UserUpdateListener {
        override fun update(userInfo: UserInfo) {
            // Returns early when ActivityUtils reports the host activity as finishing or
            // destroyed, so no view is touched then.
            if (ActivityUtils.isFinishingOrDestroyed(activity)) {
                return
            }
            updateRedCoupons(userInfo)
        }
    }

    private fun listenForUserUpdates() {
        UserSession.addUserUpdateListener(userUpdateListener)
    }

    private fun updateRedCoupons(userInfo: UserInfo) {
        val redCoupons = userInfo.redCoupons
        if (redCoupons != null) {
            // The coupon value is shown twice, first raw and then through Utils.formatMoney. For
            // "100" the text is "100 ≈ " followed by whatever formatMoney returns for "100". A
            // null value leaves the old text.
            binding.tvNum.text = redCoupons + " ≈ " + Utils.formatMoney(redCoupons)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPlayletBinding.inflate(inflater, container, false)

        val activity = requireActivity()
        // Both the feed container and the withdraw bar get status bar fitting, unlike in
        // MVideoFragment.
        StatusBarUtil.fitStatusBar(activity, binding.contentView)
        StatusBarUtil.fitStatusBar(activity, binding.topWithdraw)

        val root: View = binding.root

        binding.tvWithdraw.setOnClickListener {
            WithdrawActivity.start(it.context)
        }

        // 视频列表 Fragment
        val homeWidget = createDramaHomeWidget(null)
        // A null widget or fragment from createDramaHomeWidget skips the transaction, leaving
        // content_view empty.
        val homeFragment = homeWidget?.fragment
        if (homeFragment != null) {
            // 将 Fragment 添加到指定的容器布局
            childFragmentManager.beginTransaction()
                .replace(R.id.content_view, homeFragment)
                .commitAllowingStateLoss()
        }

        // Registered once per created view and removed in onDestroyView.
        listenForUserUpdates()

        return root
    }

    /**
     * The caller's listener reaches only the home page, through HomeListenerWrapper. The detail
     * config always gets ListenerWrapper(null), whatever is passed in. The back button is hidden.
     * Entering a drama opens PlayletDetailActivity with the drama and current play position,
     * tagged SKIT_MIXED.
     */
    fun createDramaHomeWidget(listener: IDJXDramaHomeListener?): IDJXWidget? {
        try {
            val params = DJXWidgetDramaHomeParams.obtain(
                DJXDramaDetailConfig.obtain(
                    DJXDramaUnlockAdMode.MODE_SPECIFIC,
                    2,
                    UnlockListenerWrapper()
                )
                    .hideRewardDialog(true)
                    .listener(ListenerWrapper(null))
            )
                .showBackBtn(false)
                .setEnterDelegate { _, dramaInfo, currentDuration ->
                    PlayletDetailActivity.start(
                        requireActivity(),
                        dramaInfo,
                        DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED,
                        currentDuration
                    )
                }
                .listener(HomeListenerWrapper(listener))
            // Returns null when DJXSdk.factory() is null. Any Throwable thrown while building the
            // params or the widget is swallowed by the catch below.
            return DJXSdk.factory()?.createDramaHome(params)
        } catch (ignore: Throwable) {

        }
        // Reached only after an exception, since every path through the try returns.
        return null
    }

    override fun onResume() {
        super.onResume()
        // The empty callback means updates arrive only through listeners registered with
        // UserSession.
        UserSession.refreshUserInfo { }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        UserSession.removeUserUpdateListener(userUpdateListener)
    }

}
