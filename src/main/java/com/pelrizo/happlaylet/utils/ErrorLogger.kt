package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.a2.b
import com.bytedance.sdk.commonsdk.biz.proguard.b2.g
import com.pelrizo.support.data.ApiClient

/** Sends an error report to the server as a status message of the default type; the answer is not awaited. */
object ErrorLogger {

    fun report(msg: String) {
        ApiClient.create(b::class.java).o(g.DEFAULT.type, msg).enqueue(null)
    }
}
