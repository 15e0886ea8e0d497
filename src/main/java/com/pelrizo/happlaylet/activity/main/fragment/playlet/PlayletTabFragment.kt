package com.pelrizo.happlaylet.activity.main.fragment.playlet

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.sdk.commonsdk.biz.proguard.b2.e
import com.bytedance.sdk.commonsdk.biz.proguard.h2.u0
import com.bytedance.sdk.djx.DJXSdk
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelrizo.happlaylet.ui.search.PlayletSearchActivity
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.utils.UserUpdateListener
import com.pelrizo.happlaylet.utils.Utils
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The frame shared by the playlet tab's list types: a tab per drama category over pages of
 * PlayletChildFragment in [style], pull to refresh, the search button, and the coupons with the
 * withdraw button.
 */
abstract class PlayletTabFragment : Fragment() {

    /** The list style of the category pages (PlayletChildFragment.STYLE_*). */
    protected abstract val style: Int

    private var viewPager: ViewPager2? = null

    protected fun setupFrame(
        root: View,
        searchBtn: View,
        swipeRefresh: SwipeRefreshLayout,
        tabLayout: TabLayout,
        tvNum: TextView,
        tvWithdraw: View,
        viewPager: ViewPager2
    ) {
        this.viewPager = viewPager
        StatusBarUtil.fitStatusBar(requireActivity(), root)
        searchBtn.setOnClickListener { PlayletSearchActivity.start(it.context) }
        tvWithdraw.setOnClickListener { WithdrawActivity.start(it.context) }
        swipeRefresh.setOnChildScrollUpCallback { _, _ -> currentChild()?.canScrollUp() == true }
        swipeRefresh.setOnRefreshListener {
            val child = currentChild()
            if (child != null) {
                child.reload { swipeRefresh.isRefreshing = false }
            } else {
                loadCategories(tabLayout, viewPager)
                swipeRefresh.isRefreshing = false
            }
        }
        loadCategories(tabLayout, viewPager)
        UserSession.addUserUpdateListener(object : UserUpdateListener {
            override fun update(userInfo: u0) {
                if (ActivityUtils.isFinishingOrDestroyed(activity)) {
                    return
                }
                userInfo.redCoupons?.let { tvNum.text = it + " ≈ " + Utils.formatMoney(it) }
            }
        })
    }

    private fun loadCategories(tabLayout: TabLayout, viewPager: ViewPager2) {
        DJXSdk.service().requestCategories { categories, _ ->
            val list = categories.orEmpty()
            viewPager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount() = list.size
                override fun createFragment(position: Int): Fragment =
                    PlayletChildFragment.newInstance(list[position], style)
            }
            TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.text = list[position] }.attach()
        }
    }

    /** The page showing; FragmentStateAdapter tags its pages "f" + item id (the position). */
    private fun currentChild(): PlayletChildFragment? {
        val pager = viewPager ?: return null
        return childFragmentManager.findFragmentByTag("f${pager.currentItem}") as? PlayletChildFragment
    }

    /** The playlet tab was tapped while showing: the page goes back to its top and reloads. */
    @Subscribe
    fun onPlayletTabTapped(event: e) {
        currentChild()?.backToTop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewPager = null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        UserSession.refreshUserInfo { }
    }
}
