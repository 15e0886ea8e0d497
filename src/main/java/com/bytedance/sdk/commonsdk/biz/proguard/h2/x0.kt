package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A withdraw record. */
class x0 {
    var amount: String? = null
    var status: String? = null
    var applyTime: String? = null
}
