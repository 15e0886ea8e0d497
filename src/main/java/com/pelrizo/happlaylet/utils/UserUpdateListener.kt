/*
 * UserSession keeps each added listener until removeUserUpdateListener is called with it.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.h2.UserInfo

/** Told on the main thread each time UserSession gets new user data. */
interface UserUpdateListener {
    fun update(userInfo: UserInfo)
}
