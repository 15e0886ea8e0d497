/*
 * Builds a category tab frame for one list style. The subclass's binding supplies the layout,
 * views are found by shared ids, and each entry in the drama SDK's category list becomes a tab
 * with its own PlayletChildFragment page. Pull to refresh and tab reselect go to the page that is
 * showing, found through the pager's fragment tag.
 */
package com.pelrizo.happlaylet.activity.main.fragment.playlet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.sdk.djx.DJXSdk
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.pelrizo.happlaylet.activity.main.fragment.bindTabTop
import com.pelrizo.happlaylet.ui.search.PlayletSearchActivity
import com.ralviria.masterskill.R

/**
 * The frame shared by the playlet tab's tabbed list types, inflated through their binding
 * ([inflate], a layout with layout_playlet_tabs): a tab per drama category over pages of
 * PlayletChildFragment in [style], pull to refresh, the search button, and the coupons with the
 * withdraw button.
 */
abstract class PlayletTabFragment(
    private val style: Int,
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding
) : PlayletBaseFragment() {

    /**
     * Held only while the view exists, so currentChild and backToTop can reach the pager; cleared
     * in onDestroyView.
     */
    private var viewPager: ViewPager2? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflate(inflater, container, false).root
        val swipeRefresh = root.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        val tabLayout = root.findViewById<TabLayout>(R.id.tabLayout)
        val viewPager = root.findViewById<ViewPager2>(R.id.viewPager).also { this.viewPager = it }
        root.findViewById<View>(R.id.search_btn).setOnClickListener { PlayletSearchActivity.start(it.context) }
        // The whole root is fitted below the status bar.
        bindTabTop(root, root.findViewById(R.id.tv_num), root.findViewById(R.id.tv_withdraw))
        // Lets the pull start only when the shown page's list is at its top, or when no page
        // exists.
        swipeRefresh.setOnChildScrollUpCallback { _, _ -> currentChild()?.canScrollUp() == true }
        swipeRefresh.setOnRefreshListener {
            val child = currentChild()
            if (child != null) {
                // The spinner stops when that page's first page has come back.
                child.reload { swipeRefresh.isRefreshing = false }
            } else {
                loadCategories(tabLayout, viewPager)
                // The categories arrive through a callback, so the spinner is stopped right away
                // instead of waiting for them.
                swipeRefresh.isRefreshing = false
            }
        }
        loadCategories(tabLayout, viewPager)
        return root
    }

    private fun loadCategories(tabLayout: TabLayout, viewPager: ViewPager2) {
        DJXSdk.service().requestCategories { categories, _ ->
            val list = categories.orEmpty()
            // Each call installs a new adapter and a new mediator; null categories give an empty
            // pager.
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
        // This tag matches because FragmentStateAdapter's default item id is the position;
        // overriding getItemId would change the tag.
        return childFragmentManager.findFragmentByTag("f${pager.currentItem}") as? PlayletChildFragment
    }

    override fun backToTop() {
        currentChild()?.backToTop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewPager = null
    }
}
