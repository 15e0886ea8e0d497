/*
 * Exercises the screen that lists other games against the test server. The first test installs one
 * game's package with a launcher activity. It then checks three things: rows list the uninstalled
 * game before the installed one, the installed row's button launches that package, and the
 * uninstalled row's button downloads the APK and starts an install intent carrying the server's
 * exact bytes. The second test stops the server to check the network-failure toast. `init` must
 * run before each test because Fresco, the FileProvider cache and the API base URL all have to
 * point at this test's application and server.
 */
package com.pelrizo.happlaylet.ui.featuretk

import android.content.Intent
import android.content.pm.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import androidx.core.content.FileProvider
import com.pelrizo.happlaylet.*
import com.pelrizo.support.data.*
import com.ralviria.masterskill.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeatureTkActivityTest : AppTest() {
    private val app get() = CustomApplication.app

    @Before
    fun init() {
        Fresco.initialize(app)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        ApiClient.init(NetConfig.Builder().setApiEnv(server.baseUrl).build())
    }

    @Test
    fun listsOtherGamesInstalledLastThenOpensOrDownloadsAndInstalls() {
        val pkg = "com.example.puzzle"
        // Registering both the package and a launcher activity for it lets a launch intent
        // resolve, which is what makes that row offer "打开" (open) instead of "安装" (install).
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "Main" } })
        val list = Robolectric.buildActivity(FeatureTkActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rec_list)
        // The list fills asynchronously from the server, so the test waits for both rows before
        // reading them.
        waitFor { list.childCount == 2 }
        val rows = (0..1).map { list.getChildAt(it) }
        val buttons = rows.map { it.findViewById<TextView>(R.id.status_button) }
        // Expected pairs: the uninstalled match game with "安装" comes first, and the installed
        // puzzle game with "打开" comes second.
        assertEquals(listOf("消除小游戏" to "安装", "拼图小游戏" to "打开"), rows.map { it.findViewById<TextView>(R.id.app_name).text.toString() }.zip(buttons.map { it.text.toString() }))

        buttons[1].performClick()
        // Opening an installed game starts its activity at once, with no network step.
        assertEquals(pkg, shadowOf(app).nextStartedActivity.component?.packageName)
        buttons[0].performClick()
        // Installing needs a download first, so the install intent appears only after the file has
        // arrived.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
        // The intent's content URI must read back byte for byte what the server serves as
        // match.apk.
        assertArrayEquals(server.state.apk("match.apk"), app.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }

    @Test
    fun networkFailureToasts() {
        // With the server down, the list request fails and the screen must show the
        // check-your-network toast.
        server.stop()
        Robolectric.buildActivity(FeatureTkActivity::class.java).setup()
        waitFor { ShadowToast.getTextOfLatestToast() == "请检查网络后再试" }
    }
}
