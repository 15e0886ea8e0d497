/*
 * Searches dramas from the search page, by keyboard action and by button, and reads the ids in the
 * result fragment's list. A blank or spaces-only keyword only shows a toast and leaves the earlier
 * results in place. A search with no match empties the list and shows a not-found toast. The back
 * button finishes the page.
 */
package com.pelrizo.happlaylet.ui.search

import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.widget.EditText
import com.pelrizo.happlaylet.DramaTest
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletDetailDelegate.MainPlayletDetailModel
import com.pelrizo.happlaylet.widget.NormalRecyclerView
import com.ralviria.masterskill.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class PlayletSearchActivityTest : DramaTest() {
    @Test
    fun searchKeyAndButtonListMatchesBlankKeywordOnlyToasts() {
        val activity = Robolectric.buildActivity(PlayletSearchActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.input_view)
        val results = activity.supportFragmentManager.findFragmentById(R.id.fl_container)!!.requireView()
        // Sets the keyword and submits it either through the IME search action or the search
        // button, then returns the result ids from the adapter's items.
        fun search(keyword: String, key: Boolean = false): List<Long> {
            input.setText(keyword)
            if (key) input.onEditorAction(IME_ACTION_SEARCH) else activity.findViewById<View>(R.id.search_view).performClick()
            return results.findViewById<NormalRecyclerView>(R.id.list_view).adapter.items.map { (it as MainPlayletDetailModel).drama.id }
        }
        // "甜宠" matches 1002 and 1006, and the result header reads 搜索结果.
        assertEquals(listOf(1002L, 1006L), search("甜宠", key = true))
        assertEquals("搜索结果", results.text(R.id.title_view))
        search(" ")
        assertEquals(listOf(1002L, 1006L), search("", key = true))
        // Each blank search adds one toast and a real search adds none, so the two blank searches
        // give two toasts in all, with the 甜宠 results unchanged.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(listOf(1010L), search("江湖"))
        assertEquals(emptyList<Long>(), search("不存在的剧"))
        // A keyword with no matches clears the list and shows the not-found toast.
        assertEquals("没有找到相关短剧", ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.back_view).performClick()
        assertTrue(activity.isFinishing)
    }
}
