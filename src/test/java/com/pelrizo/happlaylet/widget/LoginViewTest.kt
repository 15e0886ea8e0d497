/*
 * Runs the app from the start screen through login into the main screen, resetting process-wide
 * state first. `resetProcessState` clears the static flags and the default EventBus left by
 * earlier starts in the same JVM. `startToLogin` stores privacy agreement and waits for the login
 * button. `loginToMain` must follow it, because it taps that button, confirms the agreement dialog
 * and builds the MainActivity from the intent the start screen fires. The tests check the session,
 * secure window flag, device-id report and that a failed login brings the button back.
 */
package com.pelrizo.happlaylet.widget

import android.content.Intent
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_SECURE
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import com.pelrizo.happlaylet.AppTest
import com.pelrizo.happlaylet.activity.StartActivity
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.utils.ActivityWatcher
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.widget.dialog.CommonDialog
import com.pelrizo.support.ad.base.AdSdk
import com.pelrizo.support.privacy.PrivacyHelper
import com.ralviria.masterskill.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Clears the once-per-process state that an earlier start in this JVM left behind. */
fun resetProcessState() {
    // Each listed static field is set to 0 for Int, false for Boolean and null otherwise; a null
    // EventBus default makes the next getDefault() build a fresh bus.
    for ((cls, name) in listOf(LoginView::class.java to "isConfigLoaded", AdSdk::class.java to "initialized",
            ActivityWatcher::class.java to "attached", ActivityWatcher::class.java to "started", EventBus::class.java to "defaultInstance")) {
        val f = cls.getDeclaredField(name).apply { isAccessible = true }
        f.set(null, if (f.type == Int::class.java) 0 else if (f.type == Boolean::class.java) false else null)
    }
}

/** A later launch (agreement stored) up to the login button. */
fun AppTest.startToLogin(): ActivityController<StartActivity> {
    resetProcessState()
    // Storing agreement makes this a later launch, so no first-run privacy step comes before the
    // login button.
    PrivacyHelper.setAgreed(RuntimeEnvironment.getApplication())
    val start = Robolectric.buildActivity(StartActivity::class.java).setup()
    waitFor { start.get().findViewById<View>(R.id.btn_login).visibility == View.VISIBLE }
    return start
}

fun AppTest.commonDialogButton(activity: FragmentActivity, id: Int): View {
    // Waits until a CommonDialog fragment has created its Dialog, since the button lives in that
    // dialog's window and not in the fragment view.
    waitFor { activity.supportFragmentManager.fragments.any { it is CommonDialog && it.dialog != null } }
    // single() requires exactly one such dialog to be present.
    return activity.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().single().dialog!!.findViewById(id)
}

/** Taps login, agrees in the dialog that asks, and opens the main screen that the login leads to. */
fun AppTest.loginToMain(start: ActivityController<StartActivity>): ActivityController<MainActivity> {
    start.get().findViewById<View>(R.id.btn_login).performClick()
    commonDialogButton(start.get(), R.id.common_dialog_positive_btn).performClick()
    var next: Intent? = null
    // Login goes through the splash and the server before MainActivity is started, so this wait is
    // given a larger argument.
    waitFor(20) { shadowOf(start.get()).nextStartedActivity?.also { next = it } != null }
    assertEquals(MainActivity::class.java.name, next!!.component!!.className)
    // The start activity is torn down before main is built from the captured intent.
    start.pause().stop().destroy()
    return Robolectric.buildActivity(MainActivity::class.java, next).setup()
}

@RunWith(RobolectricTestRunner::class)
class LoginViewTest : AppTest() {

    @Test
    fun loginAfterAgreeingOpensMainThroughSplash() {
        val start = startToLogin()
        val activity = start.get()
        loginToMain(start)
        // Agreeing in the dialog ticks the privacy checkbox.
        assertTrue(activity.findViewById<CheckBox>(R.id.checkbox_privacy).isChecked)
        assertNull(activity.findViewById(R.id.ad_view)) // the splash view showed its ad and went
        // The start screen keeps FLAG_SECURE on its window.
        assertNotEquals(0, activity.window.attributes.flags and FLAG_SECURE)
        // A new user's nickname is 用户 plus its id.
        assertEquals("用户${UserSession.userId()}", UserSession.userInfo().nickName)
        // The login sends the wake-up report with the device ids after the data update delay.
        waitFor { server.state.reports.any { it["path"] == "report/wakeUp" } }
        // The stored device ids must be exactly these four keys, and the last wake-up report must
        // carry each with the same value.
        val ids = activity.getSharedPreferences("device_ids", 0).all
        assertEquals(ids, server.state.reports.last { it["path"] == "report/wakeUp" }.filterKeys { it in ids })
        assertEquals(setOf("tddid", "sndid", "smsid", "smdid"), ids.keys)
    }

    @Test
    fun failedLoginShowsTheButtonAgain() {
        val activity = startToLogin().get()
        activity.findViewById<CheckBox>(R.id.checkbox_privacy).isChecked = true
        // With the server stopped, login fails after the button has been hidden.
        server.stop()
        val login = activity.findViewById<View>(R.id.btn_login)
        login.performClick()
        assertEquals(View.GONE, login.visibility)
        waitFor { login.visibility == View.VISIBLE }
        // A failed login starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
