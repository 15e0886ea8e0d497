/*
 * Sets up the ad SDK and keeps some shared app-level state: a ready flag, a handler bound to the
 * main thread, and two delays that can be tuned from remote settings. init registers activity
 * lifecycle callbacks first. It then builds an AdpSdk config that supplies the uid, smdid, GPS,
 * network and listener hooks, passes that config to the SDK, and installs the message callback.
 * Separately, uploadDeviceIds gathers several device identifiers and posts them through ReportApi
 * as a wake-up report.
 */
package com.pelrizo.happlaylet

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.api.ReportApi
import com.bytedance.sdk.commonsdk.biz.proguard.settings.SettingsHelper
import com.pelrizo.happlaylet.activity.StartActivity
import com.pelrizo.happlaylet.utils.DeviceIdUtil
import com.pelrizo.happlaylet.utils.ImeiHasher
import com.pelrizo.happlaylet.utils.LogUtil
import com.pelrizo.happlaylet.utils.SndIdProvider
import com.pelrizo.happlaylet.utils.TddIdProvider
import com.pelrizo.support.adp.AdpSdk
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.DeviceUtils
import java.net.URLEncoder

object SdkInitializer {

    /**
     * Only markReady sets this flag. It stays false until that call.
     */
    private var ready = false
    private val mainHandler = Handler(Looper.getMainLooper())

    fun isReady(): Boolean = ready

    fun getMainHandler(): Handler = mainHandler

    fun getDataUpdateDelay(): Long = loadDataUpdateDelay()

    fun getSplashBackTime(): Long = loadSplashBackTime()

    fun uploadDeviceIds() {
        collectDeviceIds()
    }

    fun init(application: Application) {
        registerLifecycleCallbacks(application)
        val adpConfig = AdpSdk.Config().also {
            it.debug = CustomApplication.isDebug
            it.setUid(UidSupplier)
            it.setSmdid(SmdidSupplier)
            it.setGpsLC(GpsLocationCallback(application))
            it.setNetLC(NetCallback(application))
            it.onlineParamsGroupKey = "masterskill"
            // StartActivity is put on the SDK's ignore list by its class name.
            it.setIgnoreActivity(mutableListOf(StartActivity::class.java.name))
            it.setListener(AdpListener())
        }
        AdpSdk.initConfig(application, adpConfig)
        AdpSdk.setSendwxmsg(SendWxMsgCallback(application))
    }

    fun markReady() {
        ready = true
    }

    fun registerLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityLifecycleCallback())
    }

    private fun loadDataUpdateDelay(): Long {
        return runCatching {
            // A null, blank or non-numeric setting falls back to the default. "3000" gives 3000ms,
            // while "abc" makes toLong throw and gives 6000ms.
            SettingsHelper.getSetting("fk_data_update_delay").takeIf { it?.isNotBlank() == true }?.toLong()
        }.getOrNull() ?: 6000L
    }

    private fun loadSplashBackTime(): Long {
        return runCatching {
            SettingsHelper.getSetting("start_splash_show_back_time").takeIf { it?.isNotBlank() == true }?.toLong()
        }.getOrNull() ?: 5000L
    }

    private fun collectDeviceIds() {
        // A linked map keeps the parameters in the order they are inserted.
        val params = linkedMapOf<String, String>()
        params["tddid"] = TddIdProvider.getId()
        params["sndid"] = SndIdProvider.getId()
        params["smsid"] = DeviceIdUtil.getSmsid()
        // Any failure while reading or hashing the IMEI is swallowed. In that case oiid is left
        // out, and the other ids are still reported. A null hash is encoded as an empty string.
        runCatching {
            val context = CustomApplication.app
            val imei: String = DeviceUtils.getImei(context)
            params["oiid"] = URLEncoder.encode(ImeiHasher.hash(imei) ?: "", "UTF-8")
        }
        params["smdid"] = DeviceIdUtil.getSmdid()
        postReport(params)
    }

    private fun postReport(params: Map<String, String>) {
        LogUtil.log("FFKK唤醒上报")
        ApiClient.create(ReportApi::class.java).reportWakeUp(CustomApplication.app.packageName, params).enqueue(null)
    }
}
