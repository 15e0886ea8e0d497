/*
 * Before each test, logs in, sets up the ad manager with one registered provider and clears static
 * state left by earlier tests. Subclasses then call startMain or startWith to build MainActivity
 * and pick a tab. Much of the screen fills in asynchronously, so each helper that finds pages,
 * dialogs or started intents polls with waitFor until its condition holds.
 */
package com.pelrizo.happlaylet.activity.main

import android.content.Intent
import android.view.*
import androidx.fragment.app.*
import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelrizo.happlaylet.*
import com.pelrizo.happlaylet.utils.*
import com.pelrizo.happlaylet.widget.TtCashIconView
import com.pelrizo.support.ad.base.*
import com.ralviria.masterskill.R
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the start screen leaves behind (API client, logged-in user, ad config), then the main screen. */
@RunWith(RobolectricTestRunner::class)
abstract class MainTest : AppTest() {
    lateinit var main: MainActivity

    @Before
    fun logInWithAds() {
        logIn()
        AdManager.init(AdConfig.Builder().setApplication(CustomApplication.app).build())
        AdManager.register(com.bytedance.sdk.commonsdk.biz.proguard.q3.b())
        // This timer and TtCashIconView's home data are static, so both are reset here to keep
        // values from earlier tests out.
        CountDownTimerUtils::class.java.getDeclaredField("timer").run { isAccessible = true; set(null, null) }
        TtCashIconView.setHomeData(null)
    }

    fun startMain(tab: Int = R.id.navigation_playlet) {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        tab(tab)
    }

    /**
     * The online param is written into the stub server before the screen starts, and the method
     * returns only once the client has loaded that value.
     */
    fun startWith(key: String, value: String) {
        server.state.params.getValue("masterskill")[key] = value
        startMain()
        waitFor { OnlineParams.getInstance().getParam("masterskill", key) == value }
    }

    val box: View get() = main.findViewById(R.id.treasure_box)

    /**
     * Asks the stub server directly, bypassing the app, to answer a task/reward POST of type 2 for
     * the given task id.
     */
    fun adReward(id: Int) = server.state.answer("POST", "task/reward", mapOf("task_id" to "$id", "type" to "2"), "seed-device-1", "")

    fun tab(id: Int) {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
    }

    fun page(index: Int): View {
        var page: View? = null
        // ViewPager2 tags its fragments "f" plus the item id, which here is the position, so index
        // 2 is the third tab's page; waits until that page has a view.
        waitFor { main.supportFragmentManager.findFragmentByTag("f$index")?.view?.also { page = it } != null }
        return page!!
    }

    /**
     * Returns the activity page's task container only after all six task rows have been added.
     */
    fun tasks(): ViewGroup = (page(2).findViewById(R.id.ll_task) as ViewGroup).also { waitFor { it.childCount == 6 } }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * The reified type lets the check run on fragments of that class: it waits until one has a
     * view, then single() fails if more than one is shown.
     */
    inline fun <reified T : DialogFragment> dialog(activity: FragmentActivity = main): View {
        waitFor { activity.supportFragmentManager.fragments.any { it is T && it.view != null } }
        return activity.supportFragmentManager.fragments.single { it is T }.requireView()
    }

    inline fun <reified T : DialogFragment> noDialog(): Boolean {
        // Idling the main looper first lets pending dismissals finish before checking that none
        // remains.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return main.supportFragmentManager.fragments.none { it is T }
    }

    /** The next page the screen opened, past the permission requests. */
    fun started(): Intent {
        var next: Intent? = null
        // Intents without a component, such as permission requests, are skipped; polling continues
        // until an intent names an activity.
        waitFor { shadowOf(main).nextStartedActivity?.takeIf { it.component != null }?.also { next = it } != null }
        return next!!
    }

    fun View.tap(id: Int) = findViewById<View>(id).performClick()
}
