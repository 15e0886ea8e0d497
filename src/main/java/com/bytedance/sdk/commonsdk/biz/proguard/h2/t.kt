package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Envelope with a payload. */
open class t<T> : s() {
    val data: T? = null
}
