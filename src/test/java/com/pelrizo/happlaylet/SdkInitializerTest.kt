/*
 * Checks the wake-up report and the delay getters against the stub server and the online
 * parameters. The report should carry the hash of the IMEI as oiid when the IMEI can be read, and
 * no oiid when it cannot. The delays fall back to their defaults when a parameter is missing,
 * blank or not a number.
 */
package com.pelrizo.happlaylet

import android.telephony.TelephonyManager
import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams
import com.pelrizo.support.data.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkInitializerTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun wakeUps() = server.state.reports.filter { it["path"] == "report/wakeUp" }

    @Test
    fun wakeUpReportHashesTheImeiOrLeavesItOut() {
        ApiClient.init(NetConfig.Builder().setApiEnv(server.baseUrl).build())
        val phone = shadowOf(app.getSystemService(TelephonyManager::class.java))
        phone.setImei("860000000000001")
        SdkInitializer.uploadDeviceIds()
        waitFor { wakeUps().size == 1 }
        // Without READ_PHONE_STATE the IMEI cannot be read, so the second report is expected to
        // have no oiid.
        phone.setReadPhoneStatePermission(false)
        SdkInitializer.uploadDeviceIds()
        waitFor { wakeUps().size == 2 }
        assertEquals("40bab137c0b007a222fa3fa1782c5ea7", wakeUps()[0]["oiid"])
        assertFalse("oiid" in wakeUps()[1])
    }

    @Test
    fun delaysFallBackWhenTheirParamsAreMissingOrBad() {
        val delays = { SdkInitializer.getDataUpdateDelay() to SdkInitializer.getSplashBackTime() }
        // With no parameters yet, the delays are 6000 ms and 5000 ms.
        assertEquals(6000L to 5000L, delays())
        OnlineParams.getInstance().putAll(app, "masterskill", mapOf("fk_data_update_delay" to "3000", "start_splash_show_back_time" to "x"))
        assertEquals(3000L to 5000L, delays())
        // A blank value falls back to the default even though 3000 was valid before, because this
        // put replaces it.
        OnlineParams.getInstance().putAll(app, "masterskill", mapOf("fk_data_update_delay" to " ", "start_splash_show_back_time" to "7000"))
        assertEquals(6000L to 7000L, delays())
    }
}
