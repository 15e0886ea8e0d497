package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Withdraw home: the coupon balance and the options. */
class w0 {
    var balance: String? = null
    var list: List<v0>? = null
}
