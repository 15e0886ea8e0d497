/*
 * Sets up each test with the seeded device logged in, Fresco ready and the drama SDK started from
 * the app's setting file under subBundle/. The helpers find views by text and wait for fragments
 * and list rows to exist. They also switch the server's list type, catch the intent an action
 * starts and open the detail screen, always waiting through AppTest.waitFor.
 */
package com.pelrizo.happlaylet

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.commonsdk.biz.proguard.j4.OnlineParamsLoader
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.model.DJXDrama
import com.facebook.drawee.backends.pipeline.Fresco
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.widget.NormalRecyclerView
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A seeded user (12000 coupons) logged in and the drama SDK started from the app's setting file. */
@RunWith(RobolectricTestRunner::class)
abstract class DramaTest : AppTest() {
    @Before
    fun startDrama() {
        logIn()
        Fresco.initialize(CustomApplication.app)
        DJXSdk.init(CustomApplication.app, "subBundle/" + AppConfig.dramaSdkSettingFile(), DJXSdkConfig.Builder().build())
        // check throws with the SDK's message if start reports failure.
        DJXSdk.start { ok, msg, _ -> check(ok) { msg!! } }
    }

    /**
     * Searches the child views depth-first, in order, and returns the first TextView whose text
     * equals the string, or null.
     */
    fun View.find(text: String): TextView? = if (this is TextView && this.text == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(text) } }

    fun View.tap(text: String) = (find(text) ?: throw AssertionError(text)).performClick()

    fun FragmentActivity.page(tag: String): View {
        waitFor { supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** Has the server give [type] as the list type and loads the online parameters. */
    fun useListType(type: String) {
        // Writes into the stub server's parameters for masterskill, then waits until the loader's
        // callback gives true; a false answer makes waitFor time out.
        server.state.params.getValue("masterskill")["list_type"] = type
        var loaded = false
        OnlineParamsLoader.getInstance().load(CustomApplication.app, "masterskill") { loaded = it }
        waitFor { loaded }
    }

    /**
     * Each entry becomes the id and the index joined by a colon, e.g. "7:3".
     */
    fun NormalRecyclerView.dramas() = adapter.items.map { (it as DJXDrama).let { d -> "${d.id}:${d.index}" } }

    fun NormalRecyclerView.row(i: Int): View {
        waitFor { listView.findViewHolderForAdapterPosition(i) != null }
        return listView.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun started(activity: Activity, action: () -> Unit): Intent {
        // Drains the intents started earlier, so the one returned is the first started by action.
        while (shadowOf(activity).nextStartedActivity != null) Unit
        action()
        return shadowOf(activity).nextStartedActivity
    }

    fun Intent.name() = component!!.className

    /**
     * Starts a bare host Activity, catches the intent that PlayletDetailActivity.start sends from
     * it, and runs the detail screen up to resumed with that intent; ms is passed as playDuration.
     */
    fun openDetail(drama: DJXDrama, ms: Int = 0) = Robolectric.buildActivity(Activity::class.java).setup().get().let { host ->
        Robolectric.buildActivity(PlayletDetailActivity::class.java, started(host) { PlayletDetailActivity.start(host, drama, playDuration = ms) }).setup()
    }
}
