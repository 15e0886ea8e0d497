/*
 * balance arrives as a string; list is null when the server sends no options.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Withdraw home: the coupon balance and the options. */
class WithdrawHome {
    var balance: String? = null
    var list: List<WithdrawOption>? = null
}
