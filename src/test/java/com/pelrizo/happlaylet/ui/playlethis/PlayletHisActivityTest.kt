/*
 * Watches two dramas and checks how the history list loads them, how a row reopens a drama, and
 * how clearing asks for confirmation. New history appears only on a full reload, not on load-more.
 * Rows are ordered newest first with the episode reached. A tap reopens that episode, and the
 * clear menu item asks first, so the list is emptied only after the positive button.
 */
package com.pelrizo.happlaylet.ui.playlethis

import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import com.bytedance.sdk.djx.model.DJXDrama
import com.pelrizo.happlaylet.DramaTest
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.widget.NormalRecyclerView
import com.pelrizo.happlaylet.widget.XToolBar
import com.pelrizo.happlaylet.widget.dialog.CommonDialog
import com.ralviria.masterskill.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class PlayletHisActivityTest : DramaTest() {
    @Test
    fun watchedDramasListNewestFirstReopenAtEpisodeClearAsksFirst() {
        openDetail(DJXDrama(id = 1005, index = 2))
        val activity = Robolectric.buildActivity(PlayletHisActivity::class.java).setup().get()
        val list = activity.findViewById<NormalRecyclerView>(R.id.list_view)
        waitFor { list.dramas() == listOf("1005:2") }
        openDetail(DJXDrama(id = 1001, index = 1)).get().window.decorView.tap("下一集")
        // Loading more only appends later pages, so the drama watched after the first load is not
        // added.
        list.loadMore!!()
        assertEquals(listOf("1005:2"), list.dramas())
        // A full reload picks up 1001, now at episode 2, ahead of 1005.
        list.loadData!!()
        waitFor { list.dramas() == listOf("1001:2", "1005:2") }
        assertEquals("已播放到第2集", list.row(0).text(R.id.subtitle_view))
        val detail = Robolectric.buildActivity(PlayletDetailActivity::class.java, started(activity) { list.row(0).performClick() }).setup().get()
        assertNotNull(detail.findViewById<View>(R.id.fl_container).find("第 2 集 / 共 80 集"))

        val menu = activity.findViewById<XToolBar>(R.id.navigation_bar).menu as MenuBuilder
        // Pass one taps the negative button and the list must still hold two dramas; pass two taps
        // the positive button, which clears it.
        for (button in listOf(R.id.common_dialog_negative_btn, R.id.common_dialog_positive_btn)) {
            assertEquals(2, list.dramas().size)
            menu.performItemAction(menu.getItem(0), 0)
            activity.page(CommonDialog::class.java.canonicalName!!).findViewById<View>(button).performClick()
            // Each pass waits for the dialog fragment to go, so the next menu tap opens a fresh
            // one.
            waitFor { activity.supportFragmentManager.fragments.isEmpty() }
        }
        assertEquals(emptyList<String>(), list.dramas())
    }
}
