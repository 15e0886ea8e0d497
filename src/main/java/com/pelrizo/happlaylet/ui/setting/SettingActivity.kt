/*
 * Shows the settings screen: a persisted indd switch, version check, about, a hidden icp line and
 * an account log-off flow. Tapping log-off builds an HTML warning whose agreement link is rewired
 * by applyLinkSpans to open through WebLinkOpener. It then shows a LogOffDialog whose confirm
 * button calls logOff. loadIcp fetches info texts off the main thread and reveals icpView only
 * when the entry it reads is non-empty. On a zero response code, logOff clears the logged-in flag
 * and ends the process.
 */
package com.pelrizo.happlaylet.ui.setting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.ui.about.AboutActivity
import com.pelrizo.happlaylet.utils.AppSettings
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.utils.ToolbarStyler
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.utils.VersionChecker
import com.pelrizo.happlaylet.web.WebLinkOpener
import com.pelrizo.happlaylet.widget.dialog.LogOffDialog
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.system.exitProcess

class SettingActivity : BaseActivity() {
    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    private lateinit var navigationBar: Toolbar;
    private lateinit var icpView: TextView
    private lateinit var inddSwitch: SwitchCompat;
    private lateinit var btnAbout: View;
    private lateinit var btnCheckVersion: View;
    private lateinit var btnLogoff: View;

    override fun init() {
        navigationBar = findViewById(R.id.navigationBar);
        icpView = findViewById(R.id.tv_icp);
        inddSwitch = findViewById(R.id.indd_switch);
        btnAbout = findViewById(R.id.ll_abount);
        btnCheckVersion = findViewById(R.id.ll_check_version);
        btnLogoff = findViewById(R.id.btn_logoff);

        navigationBar.setTitle("");
        ToolbarStyler.applyToolbarStyle(this, navigationBar);

        // The view stays hidden unless loadIcp gets a value, so a failed or empty request leaves
        // it invisible.
        icpView.setVisibility(View.GONE)
        inddSwitch.setChecked(AppSettings.isInddEnabled());
        // Saving only on click means the programmatic setChecked above never writes back. By the
        // time the click fires, isChecked already holds the new state.
        inddSwitch.setOnClickListener {
            AppSettings.setInddEnabled(inddSwitch.isChecked());
        }
        btnCheckVersion.setOnClickListener { view ->
            VersionChecker.check(this) {
                ToastUtils.show(view.context, "")
            };
        }

        btnAbout.setOnClickListener {
            AboutActivity.start(it.context);
        }

        btnLogoff.setOnClickListener {
            // The agreement URL is interpolated into the href. Legacy-mode parsing turns the
            // anchor into a URLSpan and the font tag into a red color span.
            val text = HtmlCompat.fromHtml("""
                如您注销本APP账号，您将无法再以此账号登录和使用本APP产品与服务。账号注销后，<font color='#ff0000'>账号内的所有数据信息(包括您所获取的代币等）</font>将无法恢复。账号注销后，45天内不可再次注册。请您注销前慎重考虑。如您经过慎重考虑后仍确定注销账号，请你仔细阅读并充分理解<a href="${AppConfig.getUserAgreementUrl()}">《用户协议》</a>
            """.trimIndent(), HtmlCompat.FROM_HTML_MODE_LEGACY)

            // The cast treats the parsed Spanned as mutable, which lets applyLinkSpans swap spans
            // in place.
            applyLinkSpans(text as Spannable)

            val builder = LogOffDialog.Builder().apply {
                setTitle("")
                setContent(text);
                setPositiveButtonText("")
                // Confirming the dialog is the only path in this file into logOff.
                setPositiveCallback { logOff() }
                setEnableDelay(5);
            }
            builder.show(supportFragmentManager)
        }

        loadIcp();
    }

    override fun onResume() {
        super.onResume()

        // The listener is set again on each resume, with the same effect each time.
        navigationBar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_setting

    /**
     * Each URLSpan is replaced by a subclass over the same range with the same flags. Clicks then
     * go to WebLinkOpener instead of the default URLSpan view intent, and the link is drawn in
     * purple_500 with no underline.
     */
    private fun applyLinkSpans(spannable: Spannable) {
        // getSpans returns an array snapshot, so adding and removing spans inside the loop does
        // not disturb the iteration.
        val urlSpans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
        for (span in urlSpans) {
            val url = span.url

            val newSpan = object : URLSpan(url) {
                override fun onClick(widget: View) {
                    WebLinkOpener.open(this@SettingActivity, getURL())
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)

                    ds.setColor(ContextCompat.getColor(this@SettingActivity, R.color.purple_500));
                    ds.setUnderlineText(false); // 不显示链接下划线
                }
            }

            // The new span is added before the old one is removed, because after removeSpan its
            // start and end would read as -1. A link covering characters 120 to 126 keeps exactly
            // 120 to 126.
            spannable.setSpan(
                newSpan,
                spannable.getSpanStart(span),
                spannable.getSpanEnd(span),
                spannable.getSpanFlags(span)
            );

            spannable.removeSpan(span);
        }

    }

    private fun loadIcp() {
        // The request runs on the IO dispatcher. runCatching turns any thrown failure into null,
        // which silently skips the update.
        lifecycleScope.launch(Dispatchers.IO) {
            val data = runCatching {
                ApiClient.create(UserApi::class.java).infoTexts("setting")
            }.getOrNull();
            if (null == data) {
                return@launch;
            }

            // Only update the view when the map carries a non-empty value
            val dataMap = data.data
                ?.takeIf { !it.get("").isNullOrEmpty() }
                ?: return@launch;

            // The views are touched only after switching back to the main dispatcher.
            withContext(Dispatchers.Main) {
                icpView.text = dataMap.get("")
                icpView.visibility = View.VISIBLE
            }
        }
    }

    private fun logOff() {
        // Failures thrown inside the launched coroutine, such as a failed request, end up here and
        // show the throwable's message.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            ToastUtils.show(this@SettingActivity, throwable.message ?: "")
        }
        lifecycleScope.launch(exceptionHandler) {
            val baseResponse =
                ApiClient.create(UserApi::class.java).logOff("setting");
            // A code of 0 is treated as success. The flag is cleared first because exitProcess
            // ends the process and nothing after it runs.
            if (0 == baseResponse.code) {
                // 直接退出
                UserSession.setLoggedIn(false)
                exitProcess(0);
            }

            // This is reached only for a nonzero code, and it shows the server's message, or an
            // empty string when msg is null.
            ToastUtils.show(this@SettingActivity, baseResponse.msg ?: "")
        }
    }
}
