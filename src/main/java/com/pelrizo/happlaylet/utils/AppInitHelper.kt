/*
 * createWXAPI is given the app id with signature checking on, and the same id is then registered
 * with it.
 */
package com.pelrizo.happlaylet.utils

import android.app.Application
import com.pelrizo.happlaylet.AppConfig
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object AppInitHelper {

    /** Registers the app with WeChat, which its sign-in and WXEntryActivity need. */
    fun init(application: Application) {
        val appId = AppConfig.getThirdAuthId()
        WXAPIFactory.createWXAPI(application, appId, true).registerApp(appId)
    }
}
