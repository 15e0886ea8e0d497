/*
 * Gson target of one invited friend; state stays null when the server leaves it out.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** An invited friend; state 1 marks a friend who reached the goal. */
class InviteFriend {
    var nickName: String? = null
    var createTime: String? = null
    var contribute: String? = null
    var state: Int? = null
}
