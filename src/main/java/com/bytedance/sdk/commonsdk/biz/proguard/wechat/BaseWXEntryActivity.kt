/*
 * Creates the WeChat API with the app's id and passes the launch intent, and any later intent, to
 * handleIntent with this activity as handler. The activity finishes once a response arrives;
 * requests are left to the subclass.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.wechat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.pelrizo.happlaylet.AppConfig
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** The screen WeChat opens in the app: hands WeChat's intent to the subclass's onReq, and closes on a response. */
abstract class BaseWXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The false argument turns signature checking off.
        api = WXAPIFactory.createWXAPI(this, AppConfig.getThirdAuthId(), false)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest call from WeChat.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp) {
        finish()
    }
}
