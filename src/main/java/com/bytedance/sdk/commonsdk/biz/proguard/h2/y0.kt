package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Withdraw records with their totals. */
class y0 {
    var list: List<x0>? = null
    var totalAmount: String? = null
    var totalTimes: Int? = null
}
