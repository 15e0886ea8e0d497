/*
 * Exercises the main screen: bottom-tab switching and the treasure box, bus events that change
 * tab, the secure-window flag and finishing, the ongoing notification service, and back-press
 * handling with its stay dialog and exit toast. Login, ad setup and the helpers come from
 * MainTest. Every test first forces the stay dialog's static allowShow flag to true by reflection,
 * so an earlier test cannot leave the dialog suppressed.
 */
package com.pelrizo.happlaylet.activity.main

import android.app.*
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.sdk.commonsdk.biz.proguard.b2.*
import com.bytedance.sdk.commonsdk.biz.proguard.h2.AppConfigData
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.happlaylet.activity.StartActivity
import com.pelrizo.happlaylet.service.NotifyService
import com.pelrizo.happlaylet.utils.AppSettings
import com.pelrizo.happlaylet.widget.dialog.BackStayDialog
import com.ralviria.masterskill.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.*
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainActivityTest : MainTest() {
    /**
     * True while FLAG_SECURE is set on the window attributes; the screenshot event below clears
     * it.
     */
    private val secure get() = main.window.attributes.flags and FLAG_SECURE != 0

    @Before
    fun allowStayDialog() = BackStayDialog::class.java.getDeclaredField("allowShow").run { isAccessible = true; setBoolean(null, true) }

    /**
     * The toast is reset first so an older toast is not read; a back press must then show the exit
     * toast and no stay dialog.
     */
    private fun pressBackForToast() {
        ShadowToast.reset()
        main.onBackPressed()
        assertEquals("再点一次，退出到桌面", toast())
        assertTrue(noDialog<BackStayDialog>())
    }

    @Test
    fun tabsBoxAndEvents() {
        // The secure setting is present only while the screen starts, so the flag checked later is
        // the one the screen applied when it was created.
        AppSettings.setExtConfig(AppConfigData().apply { secure = 1 })
        startMain()
        AppSettings.setExtConfig(null)
        val pager = main.findViewById<ViewPager2>(R.id.view_pager2)
        listOf(R.id.navigation_playlet, R.id.navigation_mvideo, R.id.navigation_act, R.id.navigation_mine).forEachIndexed { i, id ->
            tab(id)
            assertEquals(i, pager.currentItem)
            // The box shows only on indices 0 and 3, the playlet and mine tabs, where i % 3 == 0.
            assertEquals(i % 3 == 0, box.visibility == View.VISIBLE)
        }
        val bus = EventBus.getDefault()
        bus.post(TabChangeEvent(R.id.navigation_act))
        assertEquals(2, pager.currentItem)
        assertTrue(secure)
        bus.post(ScreenshotAllowEvent())
        assertFalse(secure)
        bus.post(LockScreenEvent(3))
        assertTrue(main.isFinishing)
    }

    @Test
    fun startsTheOngoingNotification() {
        val app = CustomApplication.app
        startMain()
        waitFor { shadowOf(app).peekNextStartedService() != null }
        // The service is built from the intent the screen started and run by hand, because
        // Robolectric only records started services.
        Robolectric.buildService(NotifyService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags)
        assertEquals(StartActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        val view = notification.contentView.apply(app, FrameLayout(app))
        // The notification's custom view, inflated into a throwaway FrameLayout, shows the
        // application label.
        assertEquals(app.packageManager.getApplicationLabel(app.applicationInfo), view.text(R.id.tv_pname))
    }

    @Test
    fun backShowsStayDialogOnceThenToasts() {
        startMain()
        main.onBackPressed()
        dialog<BackStayDialog>().tap(R.id.cancel_btn)
        pressBackForToast()
        // Sleeping past one second lets the double-press window lapse, so the next back press
        // shows the toast again instead of exiting; the check fails the test if the clock advanced
        // less.
        val pressed = System.currentTimeMillis()
        Thread.sleep(1100)
        check(System.currentTimeMillis() - pressed > 1000)
        pressBackForToast()
    }

    @Test
    fun backSkipsStayDialogWhenTurnedOff() {
        startWith("back_interc_dialog_disable", "1")
        pressBackForToast()
    }
}
