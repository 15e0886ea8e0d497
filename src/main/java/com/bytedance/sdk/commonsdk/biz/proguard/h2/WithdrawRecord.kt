/*
 * Gson target of one withdraw record; all three fields are server strings.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A withdraw record. */
class WithdrawRecord {
    var amount: String? = null
    var status: String? = null
    var applyTime: String? = null
}
