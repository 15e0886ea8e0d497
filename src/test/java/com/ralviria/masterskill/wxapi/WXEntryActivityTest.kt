/*
 * Feeds WXEntryActivity a ShowMessageFromWX request packed as the opensdk library packs it, and
 * expects the activity to start StartActivity and finish during create.
 */
package com.ralviria.masterskill.wxapi

import android.content.Intent
import android.os.Bundle
import com.pelrizo.happlaylet.activity.StartActivity
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.tencent.mm.opensdk.channel.a.a as WxChecksum

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @Test
    fun showMessageFromWeChatOpensLaunchActivityAndFinishes() {
        val req = ShowMessageFromWX.Req().apply { message = WXMediaMessage(WXAppExtendObject().apply { extInfo = "x" }) }
        // Besides the request, the intent carries the token key, the caller package, an SDK
        // version of 1 and a checksum that WxChecksum computes over that same version and package,
        // so the message reads as coming from that package.
        val intent = Intent().putExtras(Bundle().also(req::toBundle))
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_sdkVersion", 1)
            .putExtra("_mmessage_checksum", WxChecksum.a(null, 1, "com.tencent.mm"))
        // Only create is run, so the test expects the intent to be handled there.
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java, intent).create().get()
        assertEquals(StartActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
