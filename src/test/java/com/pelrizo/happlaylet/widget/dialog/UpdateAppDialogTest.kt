/*
 * Tests UpdateAppDialog from the settings screen against the test server. offer writes a newer
 * version into the server's config, taps the version check and returns the dialog's view. One test
 * downloads an APK and checks that the install intent's content URI yields the server's bytes. The
 * other expects a checksum mismatch, or a forced download of a missing file, to end in a retry
 * toast with confirm shown again and no install started.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.*
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import com.pelrizo.happlaylet.*
import com.pelrizo.happlaylet.ui.setting.SettingActivity
import com.pelrizo.happlaylet.utils.VersionChecker
import com.pelrizo.support.data.*
import com.ralviria.masterskill.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdateAppDialogTest : AppTest() {
    private lateinit var a: SettingActivity
    private val app get() = CustomApplication.app

    @Before
    fun open() {
        ApiClient.init(NetConfig.Builder().setApiEnv(server.baseUrl).build())
        // Static state is reset before each test: VersionChecker's dialog flag, and FileProvider's
        // per-authority cache of path settings, which could otherwise keep paths built for an
        // earlier test's application.
        VersionChecker.setDialogShowing(false)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val pm = shadowOf(app.packageManager)
        // Installed versionCode 1 against the 2 that offer serves, so the check finds a newer
        // version.
        pm.getInternalMutablePackageInfo(app.packageName).longVersionCode = 1
        // An activity filtering ACTION_VIEW of the APK MIME type, so that an install intent has
        // somewhere to resolve in Robolectric's package manager.
        val installer = ComponentName("com.android.packageinstaller", "InstallStart")
        pm.addActivityIfNotPresent(installer)
        pm.addIntentFilterForActivity(installer, IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    /**
     * Each call overwrites the same config fields, so a second offer in a test replaces the first;
     * a null md5 is stored as JSON null.
     */
    private fun offer(url: String, force: Int = 0, md5: String? = null): View {
        server.state.configs.version.apply {
            addProperty("versionCode", 2)
            addProperty("url", url)
            addProperty("desc", "修复问题")
            addProperty("force", force)
            addProperty("md5", md5)
        }
        a.findViewById<View>(R.id.ll_check_version).performClick()
        waitFor { a.supportFragmentManager.findFragmentByTag(UpdateAppDialog::class.java.canonicalName)?.view != null }
        return a.supportFragmentManager.findFragmentByTag(UpdateAppDialog::class.java.canonicalName)!!.requireView()
    }

    @Test
    fun confirmDownloadsCheckedApkAndStartsInstall() {
        // A path relative to the server, unlike the absolute URL in the other test.
        val dialog = offer("files/update.apk")
        val confirm = dialog.findViewById<TextView>(R.id.iv_confirm)
        assertEquals("修复问题", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
        confirm.performClick()
        waitFor { confirm.text == "立即安装" }
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // Reads the file through the install intent's content URI and compares it with the bytes
        // the server holds for update.apk.
        assertArrayEquals(server.state.apk("update.apk"), app.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }

    @Test
    fun badMd5OrFailedForcedDownloadToastsAndShowsButtonAgain() {
        var dialog = offer(server.baseUrl + "files/update.apk", md5 = "0".repeat(32))
        dialog.findViewById<View>(R.id.iv_confirm).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "下载异常请重试" }
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.iv_confirm).visibility)
        dialog.findViewById<View>(R.id.iv_close).performClick()
        waitFor { a.supportFragmentManager.findFragmentByTag(UpdateAppDialog::class.java.canonicalName) == null }

        // Clears the earlier toast, so the wait below passes only on a new one.
        ShadowToast.reset()
        dialog = offer("files/missing.bin", force = 1)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.iv_close).visibility)
        // Nothing is tapped: with force 1 the test expects the download to start by itself and
        // fail on the missing file.
        waitFor { ShadowToast.getTextOfLatestToast() == "下载异常请重试" }
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.iv_confirm).visibility)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
