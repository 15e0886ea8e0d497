/*
 * Tests the four home-list layouts chosen by the list_type online param: which main fragment
 * appears, which row models fill its list, and how rows, paging, the change button and reloads
 * behave. Each test calls start, which sets the type before building MainActivity and keeps the
 * activity and its f0 fragment. The helpers find whichever list is showing, in a category page of
 * a ViewPager2 or directly in a fragment without tabs. They wait for layout or data rather than
 * idling once, since the list loads and pages asynchronously.
 */
package com.pelrizo.happlaylet.activity.main.fragment.playlet

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.pelrizo.happlaylet.DramaTest
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletChangeBtDelegate.MainPlayletChangeBtModel
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletDelegate.MainPlayletModel
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletDetailDelegate.MainPlayletDetailModel
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletSearchDelegate.SearchModel
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletTitleDelegate.MainPlayletTitleModel
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletVideoDelegate.MainPlayletVideoModel
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainSimplePlayletDelegate.MainSimplePlayletModel
import com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypea.PlayletTaMainFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypeb.PlayletSimpleMainFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypec.PlayletNoTabMainFragment
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.ui.search.PlayletSearchActivity
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.widget.NormalRecyclerView
import com.pelrizo.happlaylet.widget.dialog.DramInfoDialog
import com.ralviria.masterskill.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class PlayletTabsTest : DramaTest() {
    /**
     * Both fields are set by start, which every test calls before using the helpers.
     */
    private lateinit var activity: MainActivity
    private lateinit var main: Fragment

    private fun start(type: String) {
        useListType(type)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main = activity.supportFragmentManager.findFragmentByTag("f0")!!
    }

    /** The list showing: the current category page's, or the no-tab fragment's own. */
    private fun list(): NormalRecyclerView {
        val pager = main.view?.findViewById<ViewPager2>(R.id.viewPager)
        // With a pager, the owner is the child fragment tagged f plus the current item; without a
        // pager, or if that child is not found, it is the main fragment itself. It is a lambda so
        // each call sees the current page.
        val owner = { pager?.let { main.childFragmentManager.findFragmentByTag("f${it.currentItem}") } ?: main }
        // Waits until the list has at least one item; a missing view, list or adapter counts as
        // zero.
        waitFor { owner().view?.findViewById<NormalRecyclerView>(R.id.list_view)?.adapter?.itemCount ?: 0 > 0 }
        return owner().requireView().findViewById(R.id.list_view)
    }

    private fun items() = list().adapter.items

    private fun row(position: Int): View {
        // Only laid-out positions have a view holder, so the row is scrolled into place and waited
        // for; the list is looked up again each time in case the page changed.
        list().listView.scrollToPosition(position)
        waitFor { list().listView.findViewHolderForAdapterPosition(position) != null }
        return list().listView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Scrolls by [dy] as a finger would; the list pages when its end comes into view. */
    private fun scroll(dy: Int) {
        list().listView.scrollBy(0, dy)
        // Returns once the layout pending after the scroll has run, which is when newly visible
        // rows bind.
        waitFor { !list().listView.isLayoutRequested }
    }

    /** A pull far enough, once the spinner has settled (its animation runs only when drawn). */
    private fun pull(view: SwipeRefreshLayout) {
        // Sets the spinner by hand and calls the private listener through reflection in place of a
        // drag gesture; the refresh counts as done once the fragment clears isRefreshing.
        view.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(view) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { !view.isRefreshing }
    }

    /**
     * Takes the next started intent; fails with a null pointer if nothing was started.
     */
    private fun opened() = shadowOf(activity).nextStartedActivity.component!!.className

    /**
     * Position of the first row at least partly visible; 0 means the list is back at the top.
     */
    private fun firstShown() = (list().listView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    @Test
    fun listTypeShowsCategoryTabsOfThreeToARow() {
        start("NEW_LIST_TYPE")
        assertTrue(main is PlayletMainFragment)
        val tabs = main.requireView().findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("都市", "甜宠", "古装", "逆袭"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // The first category page holds four row models.
        assertEquals(4, items().size)
        assertTrue(items().all { it is MainPlayletModel })
        // The balance text begins with the user's redCoupons value followed by ≈.
        waitFor { main.requireView().findViewById<TextView>(R.id.tv_num).text.startsWith("${UserSession.userInfo().redCoupons} ≈") }
        for ((button, screen) in listOf(R.id.search_btn to PlayletSearchActivity::class, R.id.tv_withdraw to WithdrawActivity::class)) {
            main.requireView().findViewById<View>(button).performClick()
            assertEquals(screen.java.name, opened())
        }
    }

    @Test
    fun multipleTypeMixesCardDetailRowsAndChangeButton() {
        start("NEW_MULTIPLE_TYPE")
        assertTrue(main is PlayletTaMainFragment)
        assertEquals(
            listOf(MainPlayletTitleModel::class, MainPlayletVideoModel::class, MainPlayletDetailModel::class, MainPlayletDetailModel::class,
                MainPlayletTitleModel::class, MainPlayletModel::class, MainPlayletModel::class, MainPlayletChangeBtModel::class),
            items().map { it::class })
        // The video card row at position 1 counts as filled once its video_view holds exactly one
        // child.
        waitFor { row(1).findViewById<ViewGroup>(R.id.video_view).childCount == 1 }
        // Bound again (into a new holder), the drama keeps its card.
        list().adapter.notifyItemChanged(1)
        // The rebind is waited out before looking, so the check sees the holder bound after
        // notifyItemChanged.
        waitFor { !list().listView.isLayoutRequested }
        waitFor { row(1).findViewById<ViewGroup>(R.id.video_view).childCount == 1 }
    }

    @Test
    fun multipleSimpleTypeShowsTwoToARow() {
        start("NEW_MULTIPLE_SIMPLE_TYPE")
        assertTrue(main is PlayletSimpleMainFragment)
        assertEquals(5, items().size)
        assertTrue(items().all { it is MainSimplePlayletModel })
    }

    @Test
    fun noTabTypeListsSectionsUnderSearch() {
        start("NEW_SIMPLE_TYPE")
        assertTrue(main is PlayletNoTabMainFragment)
        // Waiting for position 4 to lay out ensures at least five models have loaded before the
        // first five are compared.
        waitFor { list().listView.findViewHolderForAdapterPosition(4) != null }
        assertEquals(listOf(SearchModel::class, MainPlayletTitleModel::class, MainPlayletModel::class, MainPlayletModel::class, MainPlayletTitleModel::class),
            items().take(5).map { it::class })
        // The progress view is gone once the first page shows.
        assertEquals(View.GONE, main.requireView().findViewById<View>(R.id.progress).visibility)
        row(0).findViewById<View>(R.id.search_view).performClick()
        assertEquals(PlayletSearchActivity::class.java.name, opened())
    }

    @Test
    fun rowsOpenDetailOnTapInfoOnLongPressAndHideEmptySlots() {
        // Each list type is paired with the slot views that must be INVISIBLE in its last row
        // after paging: only slot a is filled for NEW_LIST_TYPE, and slot c stays empty for
        // NEW_MULTIPLE_SIMPLE_TYPE. INVISIBLE keeps the empty slots' space in the row.
        for ((type, hidden) in listOf("NEW_LIST_TYPE" to listOf(R.id.group_b, R.id.group_c), "NEW_MULTIPLE_SIMPLE_TYPE" to listOf(R.id.group_c))) {
            start(type)
            val firstPage = items().size
            // A scroll far past the end brings the list's end into view, which loads a further
            // page.
            scroll(100000)
            waitFor { items().size > firstPage }
            val last = row(items().lastIndex)
            assertEquals(View.VISIBLE, last.findViewById<View>(R.id.group_a).visibility)
            hidden.forEach { assertEquals(View.INVISIBLE, last.findViewById<View>(it).visibility) }
            // Tapping slot a's image opens the detail screen, while long-pressing its title opens
            // the drama info dialog.
            last.findViewById<View>(R.id.img_view_a).performClick()
            assertEquals(PlayletDetailActivity::class.java.name, opened())
            last.findViewById<View>(R.id.text_view_a).performLongClick()
            waitFor { activity.supportFragmentManager.fragments.any { it is DramInfoDialog } }
        }
    }

    @Test
    fun changeButtonShowsTheNextBatchThenTheFirstAgain() {
        start("NEW_MULTIPLE_TYPE")
        // The card is the video model at position 1, and its drama id tells which batch is shown.
        fun card() = (items()[1] as MainPlayletVideoModel).drama.id
        val first = card()
        // The change button is on the last row; with the stub data, the second press wraps back to
        // the first batch.
        row(items().lastIndex).findViewById<View>(R.id.btn_change).performClick()
        waitFor { card() != first }
        row(items().lastIndex).findViewById<View>(R.id.btn_change).performClick()
        waitFor { card() == first }
    }

    @Test
    fun tappingThePlayletTabAgainOrPullingReloadsFromTheTop() {
        for (type in listOf("NEW_LIST_TYPE", "NEW_SIMPLE_TYPE")) {
            start(type)
            val firstPage = items().size
            scroll(100000)
            waitFor { items().size > firstPage }
            // Selecting the already selected playlet tab drops the extra pages and returns to the
            // top.
            activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_playlet
            waitFor { items().size == firstPage && firstShown() == 0 }

            scroll(100000)
            waitFor { items().size > firstPage }
            // Returns to the top before pulling; the pull alone must then bring the list back to
            // its first page.
            scroll(-100000)
            pull(main.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh))
            waitFor { items().size == firstPage }
        }
    }
}
