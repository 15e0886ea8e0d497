/*
 * validFriend falls back to an empty map when the answer omits it.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Invite list with the goal a friend must reach (watch_video_times, withdraw_times). */
class InviteList {
    var list: List<InviteFriend>? = null
    var validFriend: Map<String, String> = emptyMap()
}
