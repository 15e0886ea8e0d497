/*
 * Gson target of one option; isAll defaults to false and remainTimes may be null.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A withdraw option: cashNumber in yuan, remainTimes left today, isAll takes the whole balance. */
class WithdrawOption {
    var cashNumber: String? = null
    var remainTimes: Int? = null
    var isAll: Boolean = false
}
