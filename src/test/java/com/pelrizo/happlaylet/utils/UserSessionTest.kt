/*
 * Logs in against the test server. An unknown device gets a new user, and a known seed device
 * finds its existing user with 12000 coupons. A refresh of the user info must reach a registered
 * update listener.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.h2.UserInfo
import com.pelrizo.happlaylet.AppTest
import com.pelrizo.support.data.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserSessionTest : AppTest() {

    @Test
    fun loginFindsOrCreatesTheUserAndRefreshTellsListeners() {
        ApiClient.init(NetConfig.Builder().setApiEnv(server.baseUrl).setDeviceId("seed-device-1").build())
        // "new-device" is not on the server, so login creates a user for it.
        assertTrue(UserSession.login("new-device", ""))
        val created = UserSession.userId()
        assertTrue(UserSession.login("seed-device-1", ""))
        // The seeded device maps to a different, existing user.
        assertNotEquals(created, UserSession.userId())
        assertEquals("12000", UserSession.userInfo().redCoupons)
        var seen: UserInfo? = null
        val listener = object : UserUpdateListener {
            override fun update(userInfo: UserInfo) { seen = userInfo }
        }
        UserSession.addUserUpdateListener(listener)
        UserSession.refreshUserInfo { }
        waitFor { seen?.nickName == "用户100001" }
        // The listener is removed so later tests are not called back.
        UserSession.removeUserUpdateListener(listener)
    }
}
