/*
 * Embeds a drama feed built by the DJX SDK in this fragment's content_view, and keeps a red-coupon
 * count in a top bar up to date from the user session. onCreateView inflates the binding, asks
 * createDrawWidget for a feed widget and mounts its fragment as a child. It then fits the top bar
 * below the status bar, wires the withdraw button and registers a listener with UserSession.
 * onResume asks UserSession to refresh. onDestroyView unregisters the listener before it clears
 * the binding.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.commonsdk.biz.proguard.h2.UserInfo
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.databinding.FragmentMvideoBinding
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.utils.UserUpdateListener
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.StatusBarUtil

class MVideoFragment : Fragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView; it is null before the first view
     * and after each view is destroyed.
     */
    private var _binding: FragmentMvideoBinding? = null
    /**
     * Reading this while _binding is null throws a NullPointerException, so only code that runs
     * while the view exists may use it.
     */
    private val binding get() = _binding!!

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
        // When redCoupons is null, the text already shown stays as it is rather than being
        // cleared.
        if (redCoupons != null) {
            binding.tvNum.text = redCoupons
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMvideoBinding.inflate(inflater, container, false)
        val root: View = binding.root

        // 视频列表 Fragment
        val drawWidget = createDrawWidget(null, null, null)
        // createDrawWidget returns null if the SDK factory is null or any step throws; then no
        // child fragment is added and content_view stays empty.
        val drawFragment = drawWidget?.fragment
        if (drawFragment != null) {
            // 将 Fragment 添加到指定的容器布局
            childFragmentManager.beginTransaction()
                .replace(R.id.content_view, drawFragment)
                .commitAllowingStateLoss()
        }

        // Only the top withdraw bar is fitted to the status bar here, not the feed container.
        StatusBarUtil.fitStatusBar(requireActivity(), binding.topWithdraw)
        binding.tvWithdraw.setOnClickListener {
            WithdrawActivity.start(it.context)
        }

        // Registered once per created view, which pairs with the single removal in onDestroyView.
        listenForUserUpdates()
        return root
    }

    /**
     * Each caller listener is wrapped before it reaches the SDK, and null is accepted, as
     * onCreateView shows. adListener goes unwrapped into the detail config but wrapped to the
     * feed. Tapping into a drama opens PlayletDetailActivity with the drama info and current play
     * position, tagged SKIT_MIXED. The numeric settings are passed to the SDK as given.
     */
    fun createDrawWidget(
        listener: IDJXDramaListener?,
        drawListener: IDJXDrawListener?,
        adListener: IDJXAdListener?
    ): IDJXWidget? {
        // Any Throwable, Errors included, ends here with no logging and falls through to the null
        // return.
        try {
            // A null factory makes this expression null, so the caller also gets null in that
            // case.
            return DJXSdk.factory()?.let {
                it.createDraw(
                    DJXWidgetDrawParams.obtain()
                        .adOffset(0)
                        .drawContentType(1)
                        .drawChannelType(1)
                        .hideClose(true, null)
                        .hideChannelName(true)
                        .detailConfig(
                            DJXDramaDetailConfig.obtain(
                                DJXDramaUnlockAdMode.MODE_SPECIFIC,
                                2,
                                UnlockListenerWrapper()
                            )
                                .hideRewardDialog(true)
                                .listener(ListenerWrapper(listener))
                                .adListener(adListener)
                        )
                        .listener(DrawListenerWrapper(drawListener))
                        .adListener(AdListenerWrapper(adListener))
                        .setEnterDelegate { _, dramaInfo, currentDuration ->
                            PlayletDetailActivity.start(
                                requireActivity(),
                                dramaInfo,
                                DJXWidgetDramaDetailParams.DJXDramaEnterFrom.SKIT_MIXED,
                                currentDuration
                            )
                        }
                )
            }
        } catch (ignore: Throwable) {

        }
        return null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener before _binding is set to null means UserSession no longer holds
        // it once binding becomes unreadable.
        UserSession.removeUserUpdateListener(userUpdateListener)
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The callback does nothing, so the coupon text changes only if UserSession hands the
        // fresh info to registered listeners such as userUpdateListener.
        UserSession.refreshUserInfo { }
    }
}
