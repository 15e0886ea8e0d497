/*
 * code starts at -1, so an answer without code does not count as success.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Envelope of every API answer: code 0 is success, msg carries the reason otherwise. */
open class BaseResponse {
    val code: Int = -1
    val msg: String? = null
}
