/*
 * Marks dramas as favourites from their detail pages, advances one of them an episode, then opens
 * the favourites list. The list must hold only the dramas still marked, each at the episode
 * reached.
 */
package com.pelrizo.happlaylet.ui.playletcollect

import com.bytedance.sdk.djx.model.DJXDrama
import com.pelrizo.happlaylet.DramaTest
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.widget.NormalRecyclerView
import com.ralviria.masterskill.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class PlayletCollectActivityTest : DramaTest() {
    /**
     * Opens a detail page for the drama id and taps the given labels in order on its window.
     */
    private fun detail(id: Long, vararg taps: String) =
        openDetail(DJXDrama(id = id)).get().window.decorView.apply { taps.forEach { tap(it) } }

    @Test
    fun favouritesMarkedInDetailAreListedAtEpisodeReached() {
        val first = detail(1003, "收藏")
        detail(1010, "收藏")
        // Tapping 收藏 and then 已收藏 marks and then unmarks 1001, so it must not be listed.
        detail(1001, "收藏", "已收藏")
        // Moves 1003 from episode 1 to 2 after it was favourited, so the list must show the newer
        // episode.
        first.tap("下一集")
        val activity = Robolectric.buildActivity(PlayletCollectActivity::class.java).setup().get()
        val list = activity.findViewById<NormalRecyclerView>(R.id.list_view)
        // Rows are written as "id:episode"; 1010, favourited later, comes before 1003 at episode
        // 2.
        waitFor { list.dramas() == listOf("1010:1", "1003:2") }
        // Tapping a row opens the detail page again.
        assertEquals(PlayletDetailActivity::class.java.name, started(activity) { list.row(1).performClick() }.name())
    }
}
