/*
 * Adds the payload data to the envelope; data stays null when the answer carries none.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Envelope with a payload. */
open class DataResponse<T> : BaseResponse() {
    val data: T? = null
}
