/*
 * Drives the start screen through its launch paths against a stub server: the first-launch privacy
 * dialog, its links and refusal, the config chain that ends at the login button, retries after the
 * server goes down, and status reporting. Each test starts from a reset process state with the
 * remote and extension configs cleared. Views are found by the start of their text through the
 * local findViewsWithText overload. Background work is awaited with waitFor rather than by idling
 * once.
 */
package com.pelrizo.happlaylet.activity

import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bytedance.sdk.commonsdk.biz.proguard.b2.StatusMessageEvent
import com.bytedance.sdk.commonsdk.biz.proguard.b2.StatusMessageType
import com.bytedance.sdk.commonsdk.biz.proguard.settings.SettingsHelper
import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.happlaylet.AppTest
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.utils.AppSettings
import com.pelrizo.happlaylet.utils.ErrorLogger
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.web.BrowseActivity
import com.pelrizo.happlaylet.widget.*
import com.pelrizo.support.privacy.PrivacyAgreementDialog
import com.pelrizo.support.privacy.PrivacyHelper
import com.ralviria.masterskill.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class StartActivityTest : AppTest() {

    @Before
    fun reset() {
        // Clearing process state and both stored configs keeps one test's loaded config from
        // satisfying the next test's waits.
        resetProcessState()
        AppSettings.setRemoteConfig(null)
        AppSettings.setExtConfig(null)
    }

    private fun start() = Robolectric.buildActivity(StartActivity::class.java).setup().get()

    /**
     * Expects exactly one privacy dialog fragment: single() fails if it is missing or shown twice,
     * and the non-null assertions fail if the dialog has no window yet.
     */
    private fun privacyDialog(activity: StartActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<PrivacyAgreementDialog>().single().dialog!!.window!!.decorView

    @Test
    fun firstLaunchAsksForAgreementThenShowsLogin() {
        val activity = start()
        // Agreeing stores the agreement and runs the config chain against the server up to login.
        privacyDialog(activity).findViewsWithText("同意").performClick()
        assertTrue(PrivacyHelper.isAgreed(activity))
        val login = activity.findViewById<Button>(R.id.btn_login)
        waitFor { login.visibility == View.VISIBLE }
        assertEquals(1, server.state.reports.count { it["path"] == "report/start" })
    }

    @Test
    fun privacyLinkOpensThePageAndDisagreeCloses() {
        val activity = start()
        val root = privacyDialog(activity)
        // The first five characters of the protocol string are enough to find its text view,
        // because the helper matches by prefix; the two URL spans must be the user agreement and
        // then the privacy policy, in that order.
        val text = root.findViewsWithText(activity.getString(R.string.lg_protocol_xm).take(5)) as TextView
        val links = (text.text as Spanned).getSpans(0, text.length(), URLSpan::class.java)
        assertEquals(listOf(AppConfig.getUserAgreementUrl(), AppConfig.privacyPolicyUrl()), links.map { it.url })
        links[0].onClick(text)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(BrowseActivity::class.java.name, page.component!!.className)
        root.findViewsWithText("不同意").performClick()
        assertTrue(activity.isFinishing)
        assertFalse(PrivacyHelper.isAgreed(activity))
    }

    @Test
    fun laterLaunchRunsTheConfigChainToLogin() {
        val activity = startToLogin().get()
        assertTrue(activity.supportFragmentManager.fragments.none { it is PrivacyAgreementDialog })
        // The remote config filled in during the chain comes from the stub server, whose reply
        // names this API host.
        assertEquals("api.apihost.example", AppSettings.getRemoteConfig()!!.w)
        assertTrue(AppSettings.secureWindowEnabled())
        assertEquals(1, server.state.reports.count { it["path"] == "report/start" })
        // The start loads the online params that every reader shares.
        waitFor { SettingsHelper.getSetting("list_type") == "NEW_MULTIPLE_TYPE" }
    }

    @Test
    fun failedAppConfigAndStartReportAreRetriedAlone() {
        // The port is kept so the stub server can be brought back on the address the app is
        // already using.
        val port = URI(server.baseUrl).port
        PrivacyHelper.setAgreed(RuntimeEnvironment.getApplication())
        // With agreement already stored no dialog appears, and with the server down every request
        // made at start fails.
        server.stop()
        val activity = start()
        // The rpt config failed and was passed over; the app config failed and asks.
        val retry = commonDialogButton(activity, R.id.common_dialog_positive_btn)
        // The server is restarted before the click so the retried app config succeeds.
        server = StubServer.start(port)
        retry.performClick()
        waitFor { AppSettings.secureWindowEnabled() }
        // The server is taken down again so the start report fails and shows its own retry dialog.
        server.stop()
        val retryReport = commonDialogButton(activity, R.id.common_dialog_positive_btn)
        server = StubServer.start(port)
        retryReport.performClick()
        waitFor { activity.findViewById<View>(R.id.btn_login).visibility == View.VISIBLE }
        // The remote config stays null because its failure was passed over rather than retried,
        // yet exactly one start report reaches the server.
        assertNull(AppSettings.getRemoteConfig())
        assertEquals(1, server.state.reports.count { it["path"] == "report/start" })
    }

    @Test
    fun statusEventsAreReportedDefaultAlwaysDnsOnce() {
        val start = startToLogin()
        val bus = EventBus.getDefault()
        // Two rounds post two error reports and two DNS events.
        repeat(2) { ErrorLogger.report("a"); bus.post(StatusMessageEvent(null, StatusMessageType.DNS)) }
        val status = { server.state.reports.filter { it["path"] == "app/status" }.map { "${it["type"]}:${it["msg"]}" } }
        // Three reports means both errors were sent but only one DNS report, since a DNS event
        // already reported in this process is not sent again.
        waitFor { status().size == 3 }
        // After the start screen is destroyed and the user logged in directly, the main screen
        // keeps reporting: the repeated DNS event adds nothing, and the DEFAULT event adds a
        // report with an empty message.
        start.pause().stop().destroy()
        UserSession.login(null, "")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        bus.post(StatusMessageEvent(null, StatusMessageType.DNS))
        bus.post(StatusMessageEvent(null, StatusMessageType.DEFAULT))
        waitFor { status().size == 4 }
        // Sorting makes the check independent of the order in which reports reach the server.
        assertEquals(listOf("default:", "default:a", "default:a", "dns:检测到DNS污染"), status().sorted())
    }

    /**
     * View.findViewsWithText matches text that merely contains the label, ignoring case. This
     * keeps only views whose text starts with it, so the agree label, which also occurs inside the
     * disagree label, picks the right button. It throws NoSuchElementException when nothing
     * matches.
     */
    private fun View.findViewsWithText(text: String): View {
        val out = ArrayList<View>()
        findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT)
        return out.first { (it as? TextView)?.text.toString().startsWith(text) }
    }
}
