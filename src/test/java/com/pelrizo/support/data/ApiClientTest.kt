package com.pelrizo.support.data

import com.bytedance.sdk.commonsdk.biz.proguard.a2.b
import com.pelrizo.happlaylet.AppTest
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class ApiClientTest : AppTest() {

    @Test
    fun updateHostsReplacesTheHostMappings() {
        val named = "http://api.apihost.example:${URI(server.baseUrl).port}/"
        ApiClient.init(NetConfig.Builder().setApiEnv(named).setDeviceId("dev-1")
            .setHostMappings(listOf(HostMapping("api.apihost.example", "127.0.0.2"))).build())
        val api = ApiClient.create(b::class.java)
        assertTrue(runCatching { api.o("default", "x").execute() }.isFailure)
        ApiClient.updateHosts(listOf(HostMapping("api.apihost.example", "127.0.0.1")))
        assertEquals(0, api.o("default", "y").execute().body()!!.code)
        assertEquals("dev-1", server.state.reports.single()["deviceId"])
    }
}
