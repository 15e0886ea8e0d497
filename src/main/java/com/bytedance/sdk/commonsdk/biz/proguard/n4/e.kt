package com.bytedance.sdk.commonsdk.biz.proguard.n4

import android.content.Context

/** Builds the config of the link log (n4.d). */
class e private constructor(private val context: Context) {
    private var debug = false

    /** Whether links are logged. */
    fun j(debug: Boolean) = apply { this.debug = debug }

    fun h() = Config(context.packageName, debug)

    class Config(val tag: String, val debug: Boolean)

    companion object {
        @JvmStatic
        fun b(context: Context) = e(context)
    }
}
