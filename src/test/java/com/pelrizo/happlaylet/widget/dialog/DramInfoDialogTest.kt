/*
 * Long-pressing the third cover of the home list is expected to open DramInfoDialog with the
 * drama's title, episode count, heat, tags and description. Its go-watch button starts
 * PlayletDetailActivity and closes the dialog, and a tap on the dialog's root view closes it too.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.view.View
import com.pelrizo.happlaylet.DramaTest
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.widget.NormalRecyclerView
import com.ralviria.masterskill.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class DramInfoDialogTest : DramaTest() {
    @Test
    fun longPressShowsInfoGoWatchOpensDetailTapCloses() {
        // Chosen before the main activity is built, so that its first page lays out the list type
        // whose rows carry img_view_a.
        useListType("NEW_SIMPLE_TYPE")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val cover = main.page("f0").findViewById<NormalRecyclerView>(R.id.list_view).row(2).findViewById<View>(R.id.img_view_a)
        // Finds the dialog by its class's canonical name used as fragment tag; null means it is
        // not shown or has no view yet.
        fun info() = main.supportFragmentManager.findFragmentByTag(DramInfoDialog::class.java.canonicalName)?.view

        cover.performLongClick()
        waitFor { info() != null }
        assertEquals(
            listOf("重生之都市逆袭", "全80集", "152.3万热度", "重生 | 逆袭", "详情简介：被裁员的程序员一觉醒来回到十年前，凭着记忆一步步改写人生。"),
            listOf(R.id.title_view, R.id.count_view, R.id.heat_view, R.id.tag_view, R.id.detail_view).map { info()!!.text(it) })
        assertEquals(PlayletDetailActivity::class.java.name, started(main) { info()!!.findViewById<View>(R.id.go_watch_view).performClick() }.name())
        waitFor { info() == null }
        cover.performLongClick()
        waitFor { info() != null }
        info()!!.performClick()
        waitFor { info() == null }
    }
}
