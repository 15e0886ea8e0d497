package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A raffle prize. */
class x {
    var showDesc: String? = null
}
