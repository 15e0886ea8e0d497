/*
 * A builder reached through with(context). setDebug chains, and build fixes the tag as the app's
 * package name for LinkLog.init; debug defaults to false.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.n4

import android.content.Context

/** Builds the config of the link log (LinkLog). */
class LinkLogSettings private constructor(private val context: Context) {
    private var debug = false

    /** Whether links are logged. */
    fun setDebug(debug: Boolean) = apply { this.debug = debug }

    fun build() = Config(context.packageName, debug)

    class Config(val tag: String, val debug: Boolean)

    companion object {
        @JvmStatic
        fun with(context: Context) = LinkLogSettings(context)
    }
}
