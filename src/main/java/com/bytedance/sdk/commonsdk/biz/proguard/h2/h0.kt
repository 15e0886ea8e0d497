package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Invite list with the goal a friend must reach (watch_video_times, withdraw_times). */
class h0 {
    var list: List<g0>? = null
    var validFriend: Map<String, String> = emptyMap()
}
