/*
 * Gson target of one sign-in day; days is text, awardNum a Double, and missing fields stay null.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A sign-in day: awardType 1 is coins, otherwise cash; status 1 is signed. */
class SignDay {
    var days: String? = null
    var awardType: Int? = null
    var awardNum: Double? = null
    var status: Int? = null
}
