/*
 * Runs the app's launch screen. It waits for privacy consent, sets up the network client, loads
 * two encoded remote configurations one after the other, waits briefly for the OAID and sends a
 * start report. Only after that does it start the remaining SDKs and show the login view, which
 * leads to MainActivity, sometimes after a splash ad. Control moves through chained callbacks:
 * checkPrivacyPolicy, initAfterPrivacy, initDataSources, requestRptConfig, fetchAppConfig,
 * checkOaidAndReport, initSdks. Each step relies on ApiClient or AppSettings state set by an
 * earlier one. An EventBus subscription, live between onCreate and onDestroy, forwards status
 * events to the server.
 */
package com.pelrizo.happlaylet.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.net.shoot.sharetracesdk.ShareTrace
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.bytedance.sdk.b.a.Vlog
import com.bytedance.sdk.commonsdk.biz.proguard.f2.OaidInterceptor
import com.bytedance.sdk.commonsdk.biz.proguard.h2.AppConfigPayload
import com.bytedance.sdk.commonsdk.biz.proguard.h2.RptConfigData
import com.bytedance.sdk.commonsdk.biz.proguard.h2.BaseResponse
import com.bytedance.sdk.commonsdk.biz.proguard.h2.DataResponse
import com.bytedance.sdk.commonsdk.biz.proguard.v4.d
import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams
import com.facebook.common.internal.Supplier
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ralviria.masterskill.R
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.happlaylet.SdkInitializer
import com.pelrizo.happlaylet.activity.main.MainActivity
import com.pelrizo.happlaylet.utils.ActivityWatcher
import com.pelrizo.happlaylet.utils.AppInitHelper
import com.pelrizo.happlaylet.utils.AppSettings
import com.pelrizo.happlaylet.utils.SndIdProvider
import com.pelrizo.happlaylet.utils.TddIdProvider
import com.pelrizo.happlaylet.utils.ToolbarStyler
import com.pelrizo.happlaylet.utils.Utils
import com.pelrizo.happlaylet.utils.splash.SplashConfig
import com.pelrizo.happlaylet.utils.splash.SplashView
import com.pelrizo.happlaylet.web.BrowseActivity
import com.pelrizo.happlaylet.widget.LoginView
import com.pelrizo.happlaylet.widget.dialog.CommonDialog
import com.pelrizo.support.ad.base.AdConfig
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.data.HostMapping
import com.pelrizo.support.data.NetConfig
import com.pelrizo.support.permission.PermissionHelper
import com.pelrizo.support.privacy.PrivacyAgreementDialog
import com.pelrizo.support.privacy.PrivacyCallback
import com.pelrizo.support.privacy.PrivacyHelper
import com.pelrizo.support.shareinstall.ShareInstallManager
import com.pelrizo.support.thirdauth.ThirdAuthConfig
import com.pelrizo.support.thirdauth.ThirdAuthManager
import com.pelrizo.support.utils.utils.AppUtils
import com.pelrizo.support.utils.utils.StatusBarUtil
import kotlin.Unit
import kotlin.text.isBlank
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StartActivity : FragmentActivity() {
    
    /**
     * Only checkOaidAndReport posts here, and it clears all pending messages before each post, so
     * at most one OAID wait is queued at a time.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Parses the decoded JSON strings in both config callbacks.
     */
    private val gson = Gson()
    /**
     * Both views are assigned in onCreate after setContentView, so code that runs after the
     * brought-to-front early return must not touch them.
     */
    private lateinit var loginView: LoginView
    private lateinit var splashView: SplashView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTranslucentStatus(this, true)
        StatusBarUtil.setStatusBarDarkMode(this, false)
        // An existing task was only brought to the front, so this launch screen is not needed
        val isBroughtToFront =
            (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
        if (isBroughtToFront) {
            finish()
            return
        }
        setContentView(R.layout.activity_start)
        loginView = findViewById(R.id.loginView)
        val rootView: FrameLayout = findViewById(R.id.root_view)
        splashView = findViewById(R.id.ad_view)
        // LoginView runs this callback later, once checkOaidAndReport has shown it; at that point
        // SDK and ad setup from initSdks is already done.
        loginView.toMainActivityCallback = toMain@{
            loginView.setProgress(80, "正在获取用户数据...")
            // The ad path is taken only when splash is enabled and at least one splash ad ID is
            // configured; a null or empty list falls through to the direct start below.
            if (SplashConfig.isEnabled()) {
                val splashIds = AdManager.config().splashAdIds()
                if (!splashIds.isNullOrEmpty()) {
                    splashView.visibility = View.VISIBLE
                    // On the ad path the activity leaves only when the ad view reports a skip, and
                    // progress never reaches 100.
                    splashView.skipAdCallback = {
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }
                    splashView.showAd()
                    // Returns from this lambda only, so the activity stays open while the ad is
                    // showing.
                    return@toMain
                }
            }
            loginView.setProgress(100, "正在获取用户数据...")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        ActivityWatcher.attach(this)
        // Registered before the privacy flow starts, so status events posted during the later
        // network steps reach sendMsgToServe.
        EventBus.getDefault().register(this)
        checkPrivacyPolicy()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // OAID waits still queued would run the start report on a closed screen.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results to PermissionHelper so that requests it made through this activity
        // receive their answers.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    private fun checkPrivacyPolicy() {
        // Stored consent skips the dialog; otherwise the whole startup chain waits for the user's
        // choice.
        if (PrivacyHelper.isAgreed(this)) {
            initAfterPrivacy()
            return
        }
        val arguments = Bundle().apply {
            putString("protocol_title", ToolbarStyler.getPrivacyGuideTitle())
            putInt("protocol_content", R.string.lg_protocol)

            // The order matters: the protocol text is formatted with the user agreement URL first
            // and the privacy policy URL second.
            val args = arrayListOf<String>()
            AppConfig.apply {
                args.add(getUserAgreementUrl())
                args.add(privacyPolicyUrl())
            }
            putStringArrayList("content_format_args", args)
        }

        // This replaces the protocol_content set above, so the dialog receives lg_protocol_xm
        // together with style xm.
        arguments.apply {
            putString("style", "xm")
            putInt("protocol_content", R.string.lg_protocol_xm)
        }
        PrivacyAgreementDialog.show(this, arguments, object : PrivacyCallback {
            override fun onAgree(dialog: DialogFragment) {
                // The consent result goes to UMConfigure before the flag is saved and setup
                // continues. The refusal path reports false in the same way.
                UMConfigure.submitPolicyGrantResult(CustomApplication.app, true)
                dialog.dismissAllowingStateLoss()
                PrivacyHelper.setAgreed(this@StartActivity)
                initAfterPrivacy()
            }

            override fun onDisagree(dialog: DialogFragment) {
                UMConfigure.submitPolicyGrantResult(CustomApplication.app, false)
                dialog.dismissAllowingStateLoss()
                // Refusal closes the launch screen before any network or SDK setup has run.
                this@StartActivity.finish()
            }

            override fun onLinkClick(url: String) {
                BrowseActivity.start(this@StartActivity, url)
            }
        })
    }

    private fun initAfterPrivacy() {
        // A blank result delays the whole network setup once, by 500 ms. Otherwise setup continues
        // at once, and initDataSources runs exactly once on either path.
        AppUtils.getOAID(this)
        val oaid = AppUtils.getOAID(this)
        if (oaid.isBlank()) {
            // A separate handler, so that the OAID retries in checkOaidAndReport cannot cancel it
            Handler(Looper.getMainLooper()).postDelayed({
                initDataSources()
            }, 500L)
        } else {
            initDataSources()
        }
    }

    /**
     * This runs only after a successful start report, so every SDK here starts after consent and
     * after both remote configs are stored in AppSettings.
     */
    private fun initSdks() {
        if (AppConfig.getEnvFlag() == "1") {
            Utils.syncCacheVersion()
        }
        // AppLog is set up only when the app key is present and not blank; without it that SDK
        // stays off and the rest of this method still runs.
        AppConfig.getAppKey()?.takeIf { it.isNotBlank() }?.let {
            InitConfig(it, AppUtils.getChannel(this)).apply {
                this.setUriConfig(0)
                AppLog.setEncryptAndCompress(true)
                this.setAutoStart(true)
                AppLog.init(this@StartActivity, this)
            }
        }

        AppInitHelper.init(CustomApplication.app)
        AppUtils.getOAID(application)
        d.h(this).k()
        SndIdProvider.init(CustomApplication.app)
        TddIdProvider.report(CustomApplication.app)
        val shareKey = AppConfig.getShareTraceKey()
        ShareTrace.init(CustomApplication.app, shareKey)
        ShareInstallManager.init(CustomApplication.app)
        UMConfigure.setLogEnabled(false)
        UMConfigure.preInit(
            this,
            AppConfig.getUmengKey(),
            AppUtils.getChannel(this)
        )
        GlobalScope.launch { }

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // The returned data is not used
        com.bytedance.sdk.commonsdk.biz.proguard.j4.OnlineParamsLoader.getInstance().load(
            this,
            "masterskill"
        ) { _ ->
        }

        // The envType == 2 check sets the AnalyticsConfig flag; the same check is the
        // test-environment flag in initAds.
        com.bytedance.sdk.commonsdk.biz.proguard.i4.Analytics.init(
            this,
            com.bytedance.sdk.commonsdk.biz.proguard.c2.AnalyticsConfig(CustomApplication.envType == 2)
        )

        // initAds reads an online parameter, and the load started above is not awaited, so it sees
        // whatever OnlineParams holds at this moment.
        initAds()
        initLoadingConfig()

        ThirdAuthManager.init(
            ThirdAuthConfig(
                AppConfig.getThirdAuthId(),
                AppConfig.getThirdAuthSecret()
            )
        )

        val draweeConfig = DraweeConfig.newBuilder()
        // The supplier returns false on every call, so the Fresco debug overlay is always off.
        draweeConfig.setDebugOverlayEnabledSupplier(object : Supplier<Boolean> {
            override fun get(): Boolean = false
        })
        Fresco.initialize(this, null, draweeConfig.build())
        AppSettings.init()
        SdkInitializer.init(CustomApplication.app)
        com.bytedance.sdk.commonsdk.biz.proguard.i2.b.a.c()
    }

    private fun initDataSources() {
        // Production and -test hosts are both listed; which ones are used depends on ApiClient and
        // the apiEnv and envType values set below.
        val hostList = mutableListOf(
            HostMapping("api.apihost.example", "main.edgehost.example"),
            HostMapping("dapi.apihost.example", "advd.edgehost.example"),
            HostMapping("api-test.apihost.example", "main-test.edgehost.example"),
            HostMapping("dapi-test.apihost.example", "advd-test.edgehost.example"),
            HostMapping("rpt.apihost.example", "rpt.edgehost.example")
        )

        // Custom adapters replace Gson's handling of the four primitive number types int, double,
        // float and long.
        val gsonBuilder = GsonBuilder()
            .registerTypeAdapter(Integer.TYPE, com.bytedance.sdk.commonsdk.biz.proguard.f2.IntAdapter())
            .registerTypeAdapter(java.lang.Double.TYPE, com.bytedance.sdk.commonsdk.biz.proguard.f2.DoubleAdapter())
            .registerTypeAdapter(java.lang.Float.TYPE, com.bytedance.sdk.commonsdk.biz.proguard.f2.FloatAdapter())
            .registerTypeAdapter(java.lang.Long.TYPE, com.bytedance.sdk.commonsdk.biz.proguard.f2.LongAdapter())

        val advIdentityInfo = OaidInterceptor()
        val deviceId = AppUtils.getDeviceId(this)
        // Passes every request on unchanged.
        val interceptor = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain) = chain.proceed(chain.request())
        }
        NetConfig.Builder().apply {
            setInterceptor(interceptor)
            setApiEnv(CustomApplication.apiEnv)
            setEnvType(CustomApplication.envType)
            setGsonBuilder(gsonBuilder)
            setHostMappings(hostList)
            setAdvIdentityInfo(advIdentityInfo)
            setDeviceId(deviceId)
        }.let {
            // Every later request goes through ApiClient, so this init has to finish before
            // requestRptConfig creates its API.
            ApiClient.init(it.build())
        }

        requestRptConfig()
    }

    /**
     * Whether the call succeeds or fails, fetchAppConfig runs next, so this config is optional for
     * startup.
     */
    private fun requestRptConfig() {
        val rptApi = ApiClient.create(com.bytedance.sdk.commonsdk.biz.proguard.a2.RptConfigApi::class.java)

        rptApi.getConfig().enqueue(object : retrofit2.Callback<DataResponse<com.bytedance.sdk.commonsdk.biz.proguard.h2.RptConfigPayload>> {
            override fun onResponse(
                call: retrofit2.Call<DataResponse<com.bytedance.sdk.commonsdk.biz.proguard.h2.RptConfigPayload>>,
                response: retrofit2.Response<DataResponse<com.bytedance.sdk.commonsdk.biz.proguard.h2.RptConfigPayload>>
            ) {
                val responseMeta: BaseResponse? = response.body()
                // Only code 0 counts as success; any other code or a missing body skips straight
                // to fetchAppConfig.
                if (responseMeta != null && responseMeta.code == 0) {
                    val activity = this@StartActivity
                    // Exceptions from decoding or parsing are swallowed, so a bad payload is
                    // treated the same as a missing one.
                    runCatching<Unit> {
                        val envelope = response.body()
                        val payload = envelope?.data
                        val cipher = payload?.scalar
                        if (envelope != null && payload != null && cipher != null) {
                            AppSettings.setRemoteConfig(
                                activity.gson.fromJson(
                                    Vlog.decode(activity, cipher),
                                    RptConfigData::class.java
                                )
                            )
                            // Runs only after the new config is stored, because updateHostList
                            // reads it back from AppSettings.
                            updateHostList()
                        }
                    }
                }
                fetchAppConfig()
            }

            override fun onFailure(
                call: retrofit2.Call<DataResponse<com.bytedance.sdk.commonsdk.biz.proguard.h2.RptConfigPayload>>,
                e: Throwable
            ) {
                fetchAppConfig()
            }
        })
    }

    /**
     * Maps the remote w and d values onto the main and advd edge hosts, using the -test hosts in
     * debug builds. Blank or missing values are skipped. Example: a release build with w set and d
     * blank sends the single mapping w to main.edgehost.example. If both are missing, nothing is
     * sent and ApiClient keeps its current hosts.
     */
    private fun updateHostList() {
        val hostList = mutableListOf<HostMapping>()
        if (CustomApplication.isDebug) {
            val remoteConfig = AppSettings.getRemoteConfig()
            remoteConfig?.w?.takeIf { it.isNotBlank() }?.let {
                hostList.add(HostMapping(it, "main-test.edgehost.example"))
            }
            remoteConfig?.d?.takeIf { it.isNotBlank() }?.let {
                hostList.add(HostMapping(it, "advd-test.edgehost.example"))
            }
        } else {
            val remoteConfig = AppSettings.getRemoteConfig()
            remoteConfig?.w?.takeIf { it.isNotBlank() }?.let {
                hostList.add(HostMapping(it, "main.edgehost.example"))
            }
            remoteConfig?.d?.takeIf { it.isNotBlank() }?.let {
                hostList.add(HostMapping(it, "advd.edgehost.example"))
            }
        }
        if (hostList.isNotEmpty()) {
            ApiClient.updateHosts(hostList)
        }
    }

    /**
     * Unlike the rpt config, this config is required. Every outcome other than a stored, decoded
     * payload ends in a dialog offering retry or exit.
     */
    private fun fetchAppConfig() {
        val api = ApiClient.create(com.bytedance.sdk.commonsdk.biz.proguard.a2.AppConfigApi::class.java)

        api.getConfig().enqueue(object : retrofit2.Callback<DataResponse<AppConfigPayload>> {
            override fun onResponse(
                call: retrofit2.Call<DataResponse<AppConfigPayload>>,
                response: retrofit2.Response<DataResponse<AppConfigPayload>>
            ) {
                val responseMeta: BaseResponse? = response.body()
                val success = responseMeta != null && responseMeta.code == 0
                if (success) {
                    val activity = this@StartActivity
                    // runCatching is inline, so the return inside leaves onResponse itself. The
                    // dialog below appears only when payload or cipher is null or decoding throws.
                    runCatching<Unit> {
                        val envelope = response.body()
                        val payload = envelope?.data
                        val cipher = payload?.scalar
                        if (payload != null && cipher != null) {
                            AppSettings.setExtConfig(
                                gson.fromJson(
                                    Vlog.decode(activity, cipher),
                                    com.bytedance.sdk.commonsdk.biz.proguard.h2.AppConfigData::class.java
                                )
                            )
                            checkOaidAndReport()
                            return
                        }
                    }
                    val builder = CommonDialog.Builder()
                    builder.setTitle("提示")
                    builder.setContent("连接失败，请检查网络")
                    builder.setContentGravity(Gravity.CENTER)
                    builder.setPositiveText("重试")
                    builder.setNegativeText("退出应用")
                    // Retry repeats only this request; the rpt config and the host list are not
                    // fetched again.
                    builder.setOnPositive { fetchAppConfig() }
                    builder.setOnNegative { finish() }
                    val fragmentManager = this@StartActivity.supportFragmentManager
                    builder.show(fragmentManager)
                } else {
                    val builder = CommonDialog.Builder()
                    builder.setTitle("提示")
                    // Shows the server's msg when a body arrived with a non-zero code, and the
                    // generic network text otherwise.
                    builder.setContent(response.body()?.msg ?: "连接失败，请检查网络")
                    builder.setContentGravity(Gravity.CENTER)
                    builder.setPositiveText("重试")
                    builder.setNegativeText("退出应用")
                    builder.setOnPositive { fetchAppConfig() }
                    builder.setOnNegative { finish() }
                    val fragmentManager = this@StartActivity.supportFragmentManager
                    builder.show(fragmentManager)
                }
            }

            override fun onFailure(
                call: retrofit2.Call<DataResponse<AppConfigPayload>>,
                e: Throwable
            ) {
                // Transport failures get the same retry-or-exit dialog as a bad payload.
                val builder = CommonDialog.Builder()
                builder.setTitle("提示")
                builder.setContent("连接失败，请检查网络")
                builder.setContentGravity(Gravity.CENTER)
                builder.setPositiveText("重试")
                builder.setNegativeText("退出应用")
                builder.setOnPositive { fetchAppConfig() }
                builder.setOnNegative { finish() }
                val fragmentManager = this@StartActivity.supportFragmentManager
                builder.show(fragmentManager)
            }
        })
    }

    /**
     * Example with the OAID blank every time: calls 0, 1 and 2 each schedule the next one 500 ms
     * later, and call 3 sends the report anyway, about 1.5 s after the first. The default of 0
     * lets the retry dialog start a new full set of waits.
     */
    private fun checkOaidAndReport(retryCount: Int = 0) {
        // Clearing first means a repeated call replaces any pending wait instead of adding a
        // second one.
        handler.removeCallbacksAndMessages(null)
        val oaid = AppUtils.getOAID(this)
        // Wait for the OAID, at most three more times
        if (oaid.isBlank() && retryCount < 3) {
            handler.postDelayed({
                checkOaidAndReport(retryCount + 1)
            }, 500L)
            return
        }

        // initSdks runs before loginView.show, so ads and the other SDKs are configured by the
        // time the login view appears.
        com.bytedance.sdk.commonsdk.biz.proguard.h4.StartReport.reportStart(this) { success ->
            if (success) {
                initSdks()
                loginView.show(this)
            } else {
                val builder = CommonDialog.Builder()
                builder.setTitle("提示")
                builder.setContent("连接失败，请检查网络")
                builder.setContentGravity(Gravity.CENTER)
                builder.setPositiveText("重试")
                builder.setNegativeText("退出应用")
                // Retry restarts with the OAID waits, not with the config requests.
                builder.setOnPositive { checkOaidAndReport() }
                builder.setOnNegative { finish() }
                val fragmentManager = supportFragmentManager
                builder.show(fragmentManager)
            }
        }
    }

    private fun initAds() {
        // envType 2 is passed as the test-environment flag.
        AdManager.setTestEnv(CustomApplication.envType == 2)
        val builder = AdConfig.Builder()
        builder.setApplication(CustomApplication.app)
        val appName = AppUtils.getAppNameFromMetaData(CustomApplication.app)
        builder.setAppName(appName)
        builder.setOnAdRequest { }
        builder.setOnAdLoaded { }
        builder.setOnAdShow { }
        builder.setOnAdClick { }
        builder.setOnAdClose { }
        builder.setOnAdError { }
        builder.setOnAdReward { }
        builder.setOnAdSkip { }
        builder.setOnAdExposure { }
        builder.setOnAdComplete { }
        // AdManager.init runs before the login view is shown, which puts the AdManager.config()
        // call in the onCreate callback after it.
        AdManager.init(builder.build())

        AdManager.register(com.bytedance.sdk.commonsdk.biz.proguard.q3.b())
        AdManager.register(com.bytedance.sdk.commonsdk.biz.proguard.i3.b())
        AdManager.register(com.bytedance.sdk.commonsdk.biz.proguard.m3.b())
        AdManager.register(com.bytedance.sdk.commonsdk.biz.proguard.m2.b())

        val loadConfig = com.bytedance.sdk.commonsdk.biz.proguard.h3.g.a()
        loadConfig.h(true)
        loadConfig.g(false)
        loadConfig.i(false)
        // Passes the video_deeplink_click_config value stored under masterskill, as OnlineParams
        // holds it when initAds runs.
        loadConfig.f(OnlineParams.getInstance().getParam("masterskill", "video_deeplink_click_config"))
        com.bytedance.sdk.commonsdk.biz.proguard.h3.g.a.a(loadConfig)
    }

    private fun initLoadingConfig() {
        val preloadConfig = com.bytedance.sdk.commonsdk.biz.proguard.n4.LinkLogSettings.with(this).apply {
            // The debug setting follows CustomApplication.isDebug, so release builds build this
            // config with debug off.
            setDebug(CustomApplication.isDebug)
        }.build()
        com.bytedance.sdk.commonsdk.biz.proguard.n4.LinkLog.getInstance().init(preloadConfig)
    }

    private fun reportDnsEvent(type: String, message: String) {
        // Any exception from creating or enqueuing the call is caught here, so a failing report
        // never reaches the event handler that called it.
        runCatching {
            ApiClient.create(com.bytedance.sdk.commonsdk.biz.proguard.a2.AppApi::class.java)
                .reportStatus(type, message).enqueue(null)
        }
    }

    /**
     * No threadMode is given, so EventBus delivers on the posting thread.
     */
    @Subscribe
    fun sendMsgToServe(event: com.bytedance.sdk.commonsdk.biz.proguard.b2.StatusMessageEvent) {
        when (event.type) {
            com.bytedance.sdk.commonsdk.biz.proguard.b2.StatusMessageType.DNS -> {
                // The DNS event is reported only while the polluted flag is unset. Once the flag
                // is set below, later DNS events are not reported, although the flag is written
                // again each time.
                if (!AppSettings.isDnsPolluted()) {
                    reportDnsEvent(
                        com.bytedance.sdk.commonsdk.biz.proguard.b2.StatusMessageType.DNS.type,
                        "检测到DNS污染"
                    )
                }
                AppSettings.setDnsPolluted(true)
            }

            com.bytedance.sdk.commonsdk.biz.proguard.b2.StatusMessageType.DEFAULT -> {
                // DEFAULT events are reported every time, with an empty message when the event's
                // message is null.
                reportDnsEvent(
                    com.bytedance.sdk.commonsdk.biz.proguard.b2.StatusMessageType.DEFAULT.type,
                    event.message.orEmpty()
                )
            }

            else -> Unit
        }
    }
}
