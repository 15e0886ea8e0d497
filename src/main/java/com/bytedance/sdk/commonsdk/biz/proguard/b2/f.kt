package com.bytedance.sdk.commonsdk.biz.proguard.b2

/** A message of [type] for the server's status report. */
class f(private val message: String?, private val type: g) {
    fun a() = message

    fun b() = type
}
