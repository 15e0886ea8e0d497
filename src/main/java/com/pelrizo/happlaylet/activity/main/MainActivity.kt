/*
 * Hosts the app's main screen: four pages in a ViewPager2 that switch only through the bottom
 * navigation bar, with a treasure box view shown on the first and last tabs. onCreate sets up the
 * status bar and the secure-window flag, registers with EventBus, runs the initializers and builds
 * the pages. The EventBus subscribers let other code switch tabs, finish the activity, report
 * status to the server or lift the screenshot block. Back presses either open BackStayDialog or
 * fall back to a press-twice-to-exit rule that kills the process.
 */
package com.pelrizo.happlaylet.activity.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bytedance.sdk.commonsdk.biz.proguard.a2.AppApi
import com.bytedance.sdk.commonsdk.biz.proguard.b2.LockScreenEvent
import com.bytedance.sdk.commonsdk.biz.proguard.b2.DramaTabReselectEvent
import com.bytedance.sdk.commonsdk.biz.proguard.b2.StatusMessageType
import com.bytedance.sdk.commonsdk.biz.proguard.h3.i
import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams
import kotlinx.coroutines.Dispatchers
import com.bytedance.sdk.commonsdk.biz.proguard.z3.f
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.happlaylet.SdkInitializer
import com.pelrizo.happlaylet.activity.main.fragment.act.ActFragment
import com.pelrizo.happlaylet.activity.main.fragment.mine.MineFragment
import com.pelrizo.happlaylet.activity.main.fragment.mvideo.MVideoFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletMainFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypea.PlayletTaMainFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypeb.PlayletSimpleMainFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypec.PlayletNoTabMainFragment
import com.pelrizo.happlaylet.databinding.ActivityMainBinding
import com.pelrizo.happlaylet.service.NotifyService
import com.pelrizo.happlaylet.utils.ActivityHelper
import com.pelrizo.happlaylet.utils.AppInitializer
import com.pelrizo.happlaylet.utils.AppSettings
import com.pelrizo.happlaylet.utils.BootHelper
import com.pelrizo.happlaylet.utils.CacheCleaner
import com.pelrizo.happlaylet.utils.ConfigManager
import com.pelrizo.happlaylet.utils.AdHelper
import com.pelrizo.happlaylet.utils.ListType
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.utils.VersionChecker
import com.pelrizo.happlaylet.widget.dialog.BackStayDialog
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.permission.PermissionHelper
import com.pelrizo.support.utils.utils.AppUtils
import com.pelrizo.support.utils.utils.StatusBarUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.system.exitProcess

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    private var lastBackPressedTime: Long = 0

    /**
     * Serves prebuilt fragment instances in place of creating new ones, and reports a fixed count
     * of four, so the list passed in needs at least four entries or createFragment goes out of
     * range.
     */
    class MainAdapter(
        private val fragments: List<Fragment>,
        activity: FragmentActivity
    ) : FragmentStateAdapter(activity) {
        override fun getItemCount() = 4
        override fun createFragment(position: Int) = fragments[position]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentStatus(this, true)
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        StatusBarUtil.setStatusBarDarkMode(this, false)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Loads the "masterskill" parameter set that startNotifyService and onBackPressed later
        // read with getParam.
        com.bytedance.sdk.commonsdk.biz.proguard.j4.OnlineParamsLoader.getInstance().load(this, "masterskill")

        // Blocks screenshots unless the channel is exempt
        if (AppSettings.secureWindowEnabled() && "scb" != AppUtils.getChannel(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // Paired with unregister in onDestroy; it comes after binding is set because onChangeEvent
        // uses binding.navView.
        EventBus.getDefault().register(this)

        AppInitializer.init(CustomApplication.app)
        i.n()
        com.bytedance.sdk.commonsdk.biz.proguard.i2.b.d()
        ConfigManager.load()
        // Runs the service check 1000 ms after onCreate on the main thread, through a Handler that
        // is not tied to the activity lifecycle.
        Handler(Looper.getMainLooper()).postDelayed({ startNotifyService() }, 1000)
        BootHelper.start(this)
        setupContent()
        AdHelper.bind(this)
        VersionChecker.check(this)
        // Clears the cache off the main thread; lifecycleScope cancels this coroutine when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) { CacheCleaner.clean() }
    }

    private fun setupContent() {
        binding.treasureBox.setOnDataUpdateListener { }
        // Takes the first ListType in this order whose type is 0: if ORG_BLACK_TYPE.type is 1 and
        // NEW_LIST_TYPE.type is 0, the page is PlayletMainFragment; if none is 0, it is
        // PlayletTaMainFragment.
        val mainFragment = when {
            ListType.ORG_BLACK_TYPE.type == 0 -> PlayletFragment()
            ListType.NEW_LIST_TYPE.type == 0 -> PlayletMainFragment()
            ListType.NEW_MULTIPLE_TYPE.type == 0 -> PlayletTaMainFragment()
            ListType.NEW_MULTIPLE_SIMPLE_TYPE.type == 0 -> PlayletSimpleMainFragment()
            ListType.NEW_SIMPLE_TYPE.type == 0 -> PlayletNoTabMainFragment()
            else -> PlayletTaMainFragment()
        }
        // The order fixes the page indexes 0 to 3 that the navigation listener below passes to
        // setCurrentItem.
        val fragments = mutableListOf<Fragment>(
            mainFragment, MVideoFragment(), ActFragment(), MineFragment()
        )
        // With swiping off, pages change only through navView.
        binding.viewPager2.isUserInputEnabled = false
        // Keeps all four pages alive at once, so their state survives tab switches.
        binding.viewPager2.offscreenPageLimit = 4
        binding.viewPager2.adapter = MainAdapter(fragments, this)

        binding.navView.run {
            // A null tint list leaves the menu icons in their own colours.
            itemIconTintList = null
            setOnItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.navigation_playlet -> {
                        // currentItem is still the old page here, so the reselect event is posted
                        // only when the playlet tab was already showing.
                        if (binding.viewPager2.currentItem == 0) {
                            EventBus.getDefault().post(DramaTabReselectEvent())
                        }
                        binding.treasureBox.refresh()
                        binding.treasureBox.visibility = View.VISIBLE
                        StatusBarUtil.setStatusBarDarkMode(this@MainActivity, false)
                        binding.viewPager2.setCurrentItem(0, false)
                    }
                    R.id.navigation_mvideo -> {
                        binding.treasureBox.visibility = View.GONE
                        StatusBarUtil.setStatusBarDarkMode(this@MainActivity, true)
                        binding.viewPager2.setCurrentItem(1, false)
                    }
                    R.id.navigation_act -> {
                        binding.treasureBox.visibility = View.GONE
                        StatusBarUtil.setStatusBarDarkMode(this@MainActivity, false)
                        binding.viewPager2.setCurrentItem(2, false)
                    }
                    R.id.navigation_mine -> {
                        binding.treasureBox.refresh()
                        binding.treasureBox.visibility = View.VISIBLE
                        StatusBarUtil.setStatusBarDarkMode(this@MainActivity, false)
                        binding.viewPager2.setCurrentItem(3, false)
                    }
                }
                // Returning true marks the item as selected; an id outside the four cases is also
                // accepted but leaves the page unchanged.
                true
            }
        }
    }

    private fun startNotifyService() {
        // Any exception from reading the parameter or starting the service is discarded.
        runCatching {
            // Only the exact string "1" starts the service; a missing or other value leaves it
            // off.
            if (OnlineParams.getInstance().getParam("masterskill", "mobile_notify_enable") == "1") {
                startService(Intent(this, NotifyService::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        SdkInitializer.markReady()
        com.bytedance.sdk.commonsdk.biz.proguard.i4.Analytics.onResume(this)
        binding.treasureBox.refresh()
        f.back2App()
        ActivityHelper.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        com.bytedance.sdk.commonsdk.biz.proguard.i4.Analytics.onPause(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Runs the cache clean a second time, this time synchronously on the main thread.
        CacheCleaner.clean()
    }

    private fun reportStatus(type: String, msg: String) {
        ApiClient.create(AppApi::class.java).reportStatus(type, msg).enqueue(null)
    }

    @Subscribe
    fun onChangeEvent(event: com.bytedance.sdk.commonsdk.biz.proguard.b2.TabChangeEvent) {
        // Setting selectedItemId invokes the navView listener, so a tab change from an event goes
        // through the same page, status bar and treasure box steps as a tap.
        binding.navView.selectedItemId = event.itemId
    }

    @Subscribe
    fun onLockScreenEvent(event: LockScreenEvent) {
        // Only kind 3 finishes the activity; other kinds are ignored here.
        if (event.kind == 3) {
            finish()
        }
    }

    @Subscribe
    fun sendMsgToServe(event: com.bytedance.sdk.commonsdk.biz.proguard.b2.StatusMessageEvent) {
        when (event.type) {
            // A null message is reported as an empty string.
            StatusMessageType.DEFAULT -> reportStatus(StatusMessageType.DEFAULT.type, event.message ?: "")
            StatusMessageType.DNS -> {
                // Reports DNS pollution once: the flag is stored on every DNS event, so later
                // events skip the report.
                if (!AppSettings.isDnsPolluted())
                    reportStatus(StatusMessageType.DNS.type, "检测到DNS污染")
                AppSettings.setDnsPolluted(true)
            }
            else -> {}
        }
    }

    @Subscribe
    fun onOpenScr(event: com.bytedance.sdk.commonsdk.biz.proguard.b2.ScreenshotAllowEvent) {
        // Logs an analytics event carrying the user id, or an empty string when there is none,
        // then removes the FLAG_SECURE that onCreate may have added.
        com.bytedance.sdk.commonsdk.biz.proguard.c2.AnalyticsEvents.onEvent(CustomApplication.app, "exo_scr", "隐藏操作解除屏蔽截图限制,用户uid：${UserSession.userId() ?: ""}")
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onBackPressed() {
        // When the parameter is "1", the dialog is skipped. For example, a press at 5000 ms shows
        // the toast and stores 5000. A press at 5800 is 800 ms later, within the 1000 ms limit, so
        // it exits the process with code 0. A press at 6200 would be 1200 ms later, so it shows
        // the toast again and stores 6200.
        if (OnlineParams.getInstance().getParam("masterskill", "back_interc_dialog_disable") == "1") {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastBackPressedTime <= 1000) {
                super.onBackPressed()
                exitProcess(0)
            } else {
                Toast.makeText(this, "再点一次，退出到桌面", Toast.LENGTH_SHORT).show()
                lastBackPressedTime = currentTime
            }
            return
        }
        // The callback launches a coroutine in lifecycleScope whose exceptions go to a handler
        // that ignores them.
        val dialog = BackStayDialog.show(this) {
            lifecycleScope.launch(CoroutineExceptionHandler { _, _ -> }) {
            }
        }
        // A null result means no dialog was shown, so the same double-press rule applies, sharing
        // lastBackPressedTime with the branch above.
        if (dialog == null) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastBackPressedTime <= 1000) {
                super.onBackPressed()
                exitProcess(0)
            } else {
                Toast.makeText(this, "再点一次，退出到桌面", Toast.LENGTH_SHORT).show()
                lastBackPressedTime = currentTime
            }
        }
    }
}
