/*
 * Drives a login screen that first fetches app configuration, then signs the user in and starts
 * the ad and drama SDKs before handing off to the main screen. LoginView holds the widgets. Its
 * companion object holds state shared by every instance: whether config is loaded, the third-party
 * auth flag, the login mode and one main-thread Handler. Control runs show → initializeSdks, then
 * a button tap → startInitialize → loadConfig → UserSession.login on a worker thread → initialize
 * → startNotifyService → checkAndLogin, which checks readiness again at one and two seconds →
 * completeLogin → VersionChecker, and finally onAdSdkInit and onDramaSdkStart. Each stage reports
 * through a Boolean callback, and false puts the login button back.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.commonsdk.biz.proguard.h3.i
import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import com.bytedance.sdk.commonsdk.biz.proguard.w4.DeviceIdentity
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.DJXSdkConfig
import com.bytedance.sdk.djx.model.DJXError
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.happlaylet.service.NotifyService
import com.pelrizo.happlaylet.utils.AppSettings
import com.pelrizo.happlaylet.utils.ErrorLogger
import com.pelrizo.happlaylet.utils.LaunchHelper
import com.pelrizo.happlaylet.utils.TaskRunner
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.utils.VersionChecker
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.web.WebLinkOpener
import com.pelrizo.happlaylet.widget.dialog.CommonDialog
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.data.DataRepository
import com.pelrizo.support.utils.utils.AppInfo
import com.pelrizo.support.utils.utils.AppUtils

/**
 * The view stays inert until show supplies a host activity; init binds the widget fields once from
 * R.layout.widget_login_view.
 */
class LoginView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Set only by show. startNotifyService fails at once while it is null, and the privacy dialog
     * is then not shown.
     */
    private var hostActivity: FragmentActivity? = null
    /**
     * Called once the whole chain in initialize ends with true; nothing happens if it is unset.
     */
    var toMainActivityCallback: (() -> Unit)? = null
    private val loadingProgress: ProgressBar
    private val loadingTip: TextView
    private val loginButton: Button
    private val privacyView: View
    private val privacyCheckBox: CheckBox

    companion object {
        /**
         * Refreshed from UserSession each time initializeSdks actually loads config; loadConfig
         * blocks login with it only for modes 1 and 2.
         */
        private var isThirdPartyAuthorized = false

        /** 登录方式，1 为微信登录，未下发前为 -1 */
        private var loginMode: Int = -1

        /**
         * Once true it stays true in the shown code, so later initializeSdks calls skip the load
         * and run their follow-up at once.
         */
        private var isConfigLoaded: Boolean = false

        /**
         * Shared by all instances. checkAndLogin, retryLogin and reportInitError call
         * removeCallbacksAndMessages(null) on it, which drops anything else still pending here as
         * well.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        private val scope: CoroutineScope = MainScope()

        /**
         * 加载配置，未授权第三方登录时提示并重新显示登录按钮
         */
        private fun loadConfig(view: LoginView, from: String = "") {
            val ctx = view.context ?: return
            // The check is skipped whenever from is non-empty; startInitialize always passes the
            // empty default. Example: loginMode 1 without third-party auth shows the toast and the
            // button again, and no request is made.
            if (!isThirdPartyAuthorized && (1 == loginMode || 2 == loginMode) && from.isEmpty()) {
                Toast.makeText(CustomApplication.app, "请先授权第三方登录", Toast.LENGTH_SHORT).show()
                view.showLoadingState(true, loginMode)
                return
            }
            view.setProgress(35, "加载配置...")
            // The button is hidden while the login runs, so that a second tap cannot start another.
            view.showLoadingState(false, -1)
            // A null result from DeviceIdentity.ids leaves deviceId null, which is still handed to
            // login.
            val deviceId = DeviceIdentity.ids(ctx)?.get("d")
            // UserSession.login runs off the main thread, and its result is posted back because
            // the following steps touch views.
            TaskRunner.execute {
                val success = UserSession.login(deviceId, from)
                mainHandler.post {
                    // On failure the login button is shown again so the user can retry. After a
                    // login the SDKs are initialised, and the main screen opens once they are.
                    if (success) initialize(view) { ok -> if (ok) view.toMainActivityCallback?.invoke() else view.showLoadingState(true, loginMode) } else view.showLoadingState(true, loginMode)
                }
            }
        }

        private fun startInitialize(view: LoginView) {
            // Config is loaded first if needed, then loadConfig runs the login. A tap after config
            // has loaded goes straight to loadConfig.
            initializeSdks(view) { loadConfig(view) }
        }

        /**
         * 初始化并拉取配置，已完成时直接回调
         */
        private fun initializeSdks(view: LoginView, postInit: (() -> Unit)? = null) {
            if (isConfigLoaded) {
                postInit?.invoke()
                return
            }
            // These three progress updates run back to back with no work between them, so the 30
            // step and its text are what remain while the load runs.
            view.setProgress(20, "正在初始化...")
            view.showLoadingState(false, -1)
            view.setProgress(25, "加载配置...")
            view.setProgress(30, "加载APP配置...")
            isThirdPartyAuthorized = UserSession.hasThirdPartyAuth()
            // Only the subscriber lambda moves things on: it marks config as loaded, shows the
            // login button styled for loginMode and runs postInit. Until it runs, the loading
            // state stays on screen.
            DataRepository.of(com.bytedance.sdk.commonsdk.biz.proguard.a2.AppApi::class.java)
                .load("dj")
                .subscribe {
                    isConfigLoaded = true
                    view.showLoadingState(true, loginMode)
                    postInit?.invoke()
                }
        }

        private fun startNotifyService(view: LoginView, callback: (Boolean) -> Unit) {
            val act = view.hostActivity
            if (act != null) {
                // The lambda given to this call is what carries the flow into checkAndLogin. The
                // service start below runs right after the call returns, whether or not that
                // lambda has run yet.
                com.bytedance.sdk.commonsdk.biz.proguard.i2.b.a.b(false) { checkAndLogin(act, callback) }
                runCatching {
                    // The service starts only when the online parameter is exactly "1";
                    // runCatching swallows any exception from reading it or starting the service.
                    if (OnlineParams.getInstance().getParam("masterskill", "mobile_notify_enable") == "1") {
                        act.startService(Intent(act, NotifyService::class.java))
                    }
                }
            } else {
                // Without a host activity, which show sets, initialisation fails immediately.
                callback(false)
            }
        }

        private fun completeLogin(activity: FragmentActivity, callback: (Boolean) -> Unit) {
            // 渠道 scb 之外按开关禁止截屏
            if (AppSettings.secureWindowEnabled() && AppUtils.getChannel(activity) != "scb") {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
            i.a.E()
            LaunchHelper.onLaunch()
            // Success is reported only when VersionChecker invokes its lambda. If the update flow
            // never calls back, neither does this.
            VersionChecker.check(activity) { callback(true) }
        }

        /**
         * 广告与在线参数就绪后继续登录，否则重新初始化并延时检查
         */
        private fun checkAndLogin(activity: FragmentActivity, callback: (Boolean) -> Unit) {
            // Clearing first means a repeated call does not leave the earlier one-second and
            // two-second checks queued beside the new ones.
            mainHandler.removeCallbacksAndMessages(null)
            val adSdk = AdManager.adSdk()
            // Readiness needs both an initialised ad SDK and a non-empty app_host_urls parameter;
            // retryLogin and reportInitError repeat the same test.
            if (adSdk.isInitialized() && !TextUtils.isEmpty(OnlineParams.getInstance().getParam("masterskill", "app_host_urls"))) {
                completeLogin(activity, callback)
                return
            }
            adSdk.init()
            com.bytedance.sdk.commonsdk.biz.proguard.j4.OnlineParamsLoader.getInstance().load(activity, "masterskill")
            // Example: if both become ready at 1.5 s, the 1 s retry does nothing and the 2 s check
            // completes the login. If both are ready at 0.5 s, the 1 s retry completes and cancels
            // the 2 s check.
            mainHandler.postDelayed({ retryLogin(activity, callback) }, 1000L)
            mainHandler.postDelayed({ reportInitError(callback, activity) }, 2000L)
        }

        /**
         * When not yet ready it does nothing and leaves the outcome to the two-second check.
         */
        private fun retryLogin(activity: FragmentActivity, callback: (Boolean) -> Unit) {
            if (AdManager.adSdk().isInitialized() && !TextUtils.isEmpty(OnlineParams.getInstance().getParam("masterskill", "app_host_urls"))) {
                // Removing the pending callbacks cancels the two-second reportInitError, so
                // completeLogin runs only once.
                mainHandler.removeCallbacksAndMessages(null)
                completeLogin(activity, callback)
            }
        }

        private fun reportInitError(callback: (Boolean) -> Unit, activity: FragmentActivity) {
            val adSdk = AdManager.adSdk()
            // If readiness arrived between the one-second and two-second checks, the login
            // completes here instead of failing.
            if (adSdk.isInitialized() && !TextUtils.isEmpty(OnlineParams.getInstance().getParam("masterskill", "app_host_urls"))) {
                completeLogin(activity, callback)
                return
            }
            mainHandler.removeCallbacksAndMessages(null)
            // The report marks each of the two conditions as 1 or 0. Any exception while building
            // or sending it is swallowed, so callback(false) below still runs.
            runCatching {
                val hasAdSdk = adSdk.isInitialized()
                val isEmpty = TextUtils.isEmpty(OnlineParams.getInstance().getParam("masterskill", "app_host_urls"))
                val baseData = AppInfo.baseInfo(CustomApplication.app) + "客户端参数初始化异常\n用户id:" +
                    (UserSession.userId() ?: "") + "\n在线参数：" + (if (!isEmpty) 1 else 0) +
                    "\n广告下发：" + (if (hasAdSdk) 1 else 0)
                ErrorLogger.report(baseData)
                ToastUtils.show(activity, "获取客户端配置失败，请重试")
            }
            callback(false)
        }

        /**
         * Public entry after a successful login. end receives true only after the notify-service
         * step, the readiness checks, the version check and SDK start-up all pass, and false from
         * a failing stage.
         */
        fun initialize(loginView: LoginView, end: (Boolean) -> Unit) {
            startNotifyService(loginView) { success ->
                if (success) {
                    // The ad SDK's init result decides what happens next, and end is not called
                    // until that callback fires.
                    AdManager.adSdk().setInitCallback { adSuccess, msg -> onAdSdkInit(end, adSuccess, msg) }
                } else {
                    end(false)
                }
            }
        }

        /**
         * 头条广告 SDK 初始化结果：成功后启动短剧 SDK
         */
        private fun onAdSdkInit(end: (Boolean) -> Unit, success: Boolean, msg: String?) {
            if (success) {
                // A drama SDK that has already started is not started again, so a repeat login
                // reports success at once.
                if (DJXSdk.isStartSuccess()) {
                    end(true)
                } else {
                    val config = DJXSdkConfig.Builder().build()
                    val settingFile = AppConfig.dramaSdkSettingFile()
                    // A blank configured name falls back to the bundled default file, and the path
                    // passed to init becomes "subBundle/" plus that name.
                    val fileName = if (settingFile.isBlank()) "SDK_Setting_5704401.json" else settingFile
                    DJXSdk.init(CustomApplication.app, "subBundle/$fileName", config)
                    DJXSdk.start { started, message, error -> onDramaSdkStart(end, started, message, error) }
                }
            } else {
                runCatching {
                    val baseData = AppInfo.baseInfo(CustomApplication.app) + "头条初始化异常\n用户id:" +
                        (UserSession.userId() ?: "") + "\n" + (msg ?: "")
                    ErrorLogger.report(baseData)
                }
                // After a failed ad init the SDK is initialised again. The login still goes ahead
                // unless ttorg_init_cc_enable is "1", in which case end(false) shows the button
                // again.
                AdManager.adSdk().init()
                if (OnlineParams.getInstance().getParam("masterskill", "ttorg_init_cc_enable") != "1") {
                    end(true)
                } else {
                    end(false)
                }
            }
        }

        private fun onDramaSdkStart(end: (Boolean) -> Unit, success: Boolean, msg: String?, error: DJXError?) {
            // A failed start blocks login only when playlet_init_cc_enable is "1"; otherwise a
            // failure still counts as success. end is called before the error is reported, so
            // reporting never delays the result.
            if (!success && OnlineParams.getInstance().getParam("masterskill", "playlet_init_cc_enable") == "1") {
                com.bytedance.sdk.commonsdk.biz.proguard.c2.AnalyticsEvents.onEvent(CustomApplication.app, "init_tip", msg ?: "")
                end(false)
            } else {
                end(true)
            }
            runCatching {
                if (!success) {
                    val baseData = AppInfo.baseInfo(CustomApplication.app) + "短剧sdk初始化异常\n用户id:" +
                        (UserSession.userId() ?: "") + "\n" + (msg ?: "")
                    ErrorLogger.report(baseData)
                }
            }
        }
    }

    init {
        // Widgets are looked up right after inflation because the fields are non-null vals that
        // init must assign.
        LayoutInflater.from(context).inflate(R.layout.widget_login_view, this)
        loadingProgress = findViewById(R.id.pb_loading)
        loadingTip = findViewById(R.id.loading_tip)
        loginButton = findViewById(R.id.btn_login)
        privacyView = findViewById(R.id.view_privacy)
        privacyCheckBox = findViewById(R.id.checkbox_privacy)
        val privacyDesc: TextView = findViewById(R.id.checkbox_privacy_desc)
        // Both links take their URLs from AppConfig when the view is built. fromHtml turns each
        // anchor into a URLSpan, which linkifyUrls then swaps out.
        val html = "我已阅读并同意<b><font color='#C63030'><a href='${AppConfig.privacyPolicyUrl()}'>《隐私政策》</a></font></b>和<b><font color='#C63030'><a href='${AppConfig.getUserAgreementUrl()}'>《用户协议》</a></font></b>"
        val spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val spannable = SpannableString(spanned)
        
        // 处理URL跳转
        linkifyUrls(spannable)
        
        privacyDesc.text = spannable
        // Without LinkMovementMethod the link spans would not receive taps.
        privacyDesc.movementMethod = LinkMovementMethod.getInstance()
        // Stays hidden until show attaches an activity.
        visibility = View.GONE
        loginButton.setOnClickListener { onLoginClick(it) }
    }

    private fun onLoginClick(v: View) {
        // The consent check applies only while the privacy row is visible. Agreeing in the dialog
        // ticks the box and starts the same flow as a normal tap. With no host activity, the tap
        // does nothing.
        if (privacyView.visibility == View.VISIBLE && !privacyCheckBox.isChecked) {
            val act = hostActivity
            if (act != null) {
                CommonDialog.Builder().apply {
                    setTitle("提示")
                    setContent("请阅读并同意《用户协议》和《隐私条款》")
                    setContentGravity(Gravity.CENTER)
                    setPositiveText("同意并继续")
                    setNegativeText("取消")
                    setOnPositive {
                        privacyCheckBox.isChecked = true
                        startInitialize(this@LoginView)
                    }
                }.show(act.supportFragmentManager)
            }
            return
        }

        startInitialize(this)
    }

    /**
     * Each URLSpan is replaced with one that keeps its start, end and flags but opens the link
     * through WebLinkOpener and draws it in #fecb5d without an underline.
     */
    private fun linkifyUrls(spannable: Spannable) {
        val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        spans.forEach { urlSpan ->
            val url = urlSpan.url
            val customSpan = object : URLSpan(url) {
                override fun onClick(widget: View) {
                    WebLinkOpener.open(context, getURL())
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#fecb5d")
                    ds.isUnderlineText = false
                }
            }
            val start = spannable.getSpanStart(urlSpan)
            val end = spannable.getSpanEnd(urlSpan)
            val flags = spannable.getSpanFlags(urlSpan)
            spannable.setSpan(customSpan, start, end, flags)
            spannable.removeSpan(urlSpan)
        }
    }

    /**
     * loginMode only picks the button image: 1 gives img_wx_login_btn, and any other value,
     * including -1, gives the normal image. The loading branch ignores it.
     */
    fun showLoadingState(showLogin: Boolean, loginMode: Int) {
        if (showLogin) {
            loginButton.visibility = View.VISIBLE
            privacyView.visibility = View.VISIBLE
            loadingProgress.visibility = View.GONE
            loadingTip.visibility = View.GONE
            if (loginMode == 1) {
                loginButton.setBackgroundResource(R.drawable.img_wx_login_btn)
            } else {
                loginButton.setBackgroundResource(R.drawable.img_normal_login_btn)
            }
        } else {
            loginButton.visibility = View.GONE
            privacyView.visibility = View.GONE
            loadingProgress.visibility = View.VISIBLE
            loadingTip.visibility = View.VISIBLE
            // Progress is raised to at least 10 but never lowered here: 0 becomes 10, while the 35
            // set by loadConfig stays 35.
            if (loadingProgress.progress < 10) loadingProgress.progress = 10
        }
    }

    fun setProgress(progress: Int, msg: String) {
        loadingProgress.progress = progress
        loadingTip.text = msg
    }

    /**
     * Loads config without a follow-up, so the user must still tap the button to log in.
     */
    fun show(fromActivity: FragmentActivity) {
        hostActivity = fromActivity
        visibility = View.VISIBLE
        initializeSdks(this)
    }
}
