/*
 * Supplies the ad-platform SDK with callbacks as function objects: user id, smdid, GPS location,
 * network state, an event logger and a WeChat text sender. Each reads its data fresh on every
 * invoke.
 */
package com.pelrizo.happlaylet

import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import com.pelrizo.happlaylet.utils.DeviceIdUtil
import com.pelrizo.happlaylet.utils.LogUtil
import com.pelrizo.happlaylet.utils.UserSession
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

// The app's side of the ad-platform SDK (AdpSdk), set up by SdkInitializer.

/** The logged-in user's id. */
object UidSupplier : () -> String? {
    override fun invoke() = UserSession.userId()
}

/**
 * Returns the smdid from DeviceIdUtil as it is.
 */
object SmdidSupplier : () -> String? {
    override fun invoke() = DeviceIdUtil.getSmdid()
}

/** The last GPS fix, null without one or without the location permission. */
class GpsLocationCallback(private val application: Application) : () -> Location? {
    /**
     * runCatching turns a SecurityException from a missing permission into null.
     */
    override fun invoke(): Location? = runCatching {
        (application.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .getLastKnownLocation(LocationManager.GPS_PROVIDER)
    }.getOrNull()
}

/**
 * True only when an active network exists and reports connected; with no active network it gives
 * false.
 */
class NetCallback(private val application: Application) : () -> Boolean {
    override fun invoke(): Boolean =
        (application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}

/**
 * Writes each SDK event to LogUtil with an adp prefix.
 */
class AdpListener : (String) -> Unit {
    override fun invoke(event: String) = LogUtil.log("adp: $event")
}

/** Sends a text message through WeChat, with the app's WeChat app id (registered at start). */
class SendWxMsgCallback(private val application: Application) : (String) -> Unit {
    override fun invoke(text: String) {
        // A fresh API object is made on each send, with signature checking on.
        val api = WXAPIFactory.createWXAPI(application, AppConfig.getThirdAuthId(), true)
        api.sendReq(SendMessageToWX.Req().apply {
            message = WXMediaMessage(WXTextObject(text)).apply { description = text }
            // WXSceneSession sends the text to a single chat.
            scene = SendMessageToWX.Req.WXSceneSession
            // The current milliseconds after text make each transaction tag distinct.
            transaction = "text${System.currentTimeMillis()}"
        })
    }
}
