/*
 * Gson target of a records page; the totals may be null when the server omits them.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Withdraw records with their totals. */
class WithdrawRecords {
    var list: List<WithdrawRecord>? = null
    var totalAmount: String? = null
    var totalTimes: Int? = null
}
