/*
 * Goes through the settings page with no logged-in user. It loads the ICP number, turns the switch
 * off, runs a version check and opens the about page with the package's version name. It then
 * opens the log-off dialog, whose confirm button stays disabled during a five-second countdown.
 * The dialog text's single link opens the user agreement in the in-app browser, and confirming
 * shows the not-logged-in toast.
 */
package com.pelrizo.happlaylet.ui.setting

import android.os.Looper
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.pelrizo.happlaylet.*
import com.pelrizo.happlaylet.ui.about.AboutActivity
import com.pelrizo.happlaylet.utils.AppSettings
import com.pelrizo.happlaylet.web.BrowseActivity
import com.pelrizo.happlaylet.widget.dialog.LogOffDialog
import com.pelrizo.support.data.*
import com.ralviria.masterskill.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest : AppTest() {

    @Test
    fun switchVersionCheckAboutIcpAndLogOffWithAgreementPage() {
        // The device id "not-logged-in" gives the API client no session, which is why log-off ends
        // in the 未登录 toast.
        ApiClient.init(NetConfig.Builder().setApiEnv(server.baseUrl).setDeviceId("not-logged-in").build())
        // The about page reads its version text from this package info.
        shadowOf(CustomApplication.app.packageManager).getInternalMutablePackageInfo(CustomApplication.app.packageName).versionName = "1.2.3"
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        fun click(id: Int) = a.findViewById<View>(id).performClick()
        val icp = a.findViewById<TextView>(R.id.tv_icp)
        // The ICP line stays hidden until its text arrives from the server.
        waitFor { icp.visibility == View.VISIBLE }
        assertEquals("ICP备00000000号", icp.text)
        click(R.id.indd_switch)
        assertFalse(AppSettings.isInddEnabled())
        click(R.id.ll_check_version)
        // The version check always ends with exactly one toast.
        waitFor { ShadowToast.shownToastCount() == 1 }
        click(R.id.ll_abount)
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals(listOf("短剧", "版本号：1.2.3"), listOf(R.id.name_view, R.id.version_view).map { about.findViewById<TextView>(it).text.toString() })

        click(R.id.btn_logoff)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = a.supportFragmentManager.findFragmentByTag(LogOffDialog::class.java.canonicalName)!!.requireView()
        val confirm = dialog.findViewById<TextView>(R.id.common_dialog_positive_btn)
        // The confirm button starts as a "(5s)" countdown and cannot be clicked.
        assertEquals("(5s)" to false, confirm.text.toString() to confirm.isClickable)
        // After five seconds of main-looper time the countdown ends and the button becomes
        // clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(confirm.isClickable)
        // The dialog's content holds exactly one URLSpan, and clicking it opens the user agreement
        // page whose WebView loads AppConfig's agreement URL.
        val content = dialog.findViewById<TextView>(R.id.common_dialog_content)
        (content.text as Spanned).getSpans(0, content.length(), URLSpan::class.java).single().onClick(content)
        val page = Robolectric.buildActivity(BrowseActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals(AppConfig.getUserAgreementUrl(), shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        confirm.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "未登录" }
    }
}
