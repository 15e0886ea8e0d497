/*
 * Opens four fragments in the history activity: DramInfoDialog, one from the toolbar's first menu
 * item, DeblockingDialog and PromotionNsDialog. It then recreates the activity and expects only
 * DramInfoDialog back, still showing the drama it was given, while the dialogs opened with
 * callbacks do not return.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.os.Looper
import androidx.appcompat.view.menu.MenuBuilder
import com.bytedance.sdk.djx.model.DJXDrama
import com.pelrizo.happlaylet.DramaTest
import com.pelrizo.happlaylet.ui.playlethis.PlayletHisActivity
import com.pelrizo.happlaylet.widget.XToolBar
import com.pelrizo.happlaylet.zgsk.PromotionNsDialog
import com.ralviria.masterskill.R
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class RecreatedDialogsTest : DramaTest() {
    @Test
    fun infoComesBackDialogsWithCallbacksClose() {
        val controller = Robolectric.buildActivity(PlayletHisActivity::class.java).setup()
        val his = controller.get()
        DramInfoDialog.show(his, DJXDrama(id = 1001, title = "长安小吏"))
        (his.findViewById<XToolBar>(R.id.navigation_bar).menu as MenuBuilder).let { it.performItemAction(it.getItem(0), 0) }
        DeblockingDialog.show(his, {}, {})
        PromotionNsDialog.show(his) {}
        // Lets the pending fragment transactions run, so all four fragments are added before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, his.supportFragmentManager.fragments.size)
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val restored = controller.get().supportFragmentManager.fragments
        assertEquals(listOf(DramInfoDialog::class.java), restored.map { it.javaClass })
        // The title survives recreation, so the drama reaches the restored dialog without show
        // being called again.
        assertEquals("长安小吏", restored.single().requireView().text(R.id.title_view))
    }
}
