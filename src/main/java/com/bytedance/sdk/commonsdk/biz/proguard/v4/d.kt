/*
 * h returns one shared instance whatever context is passed, and k does nothing when called.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.v4

import android.content.Context

/** A start-up step of the SDK set-up; its caller gives it no work beyond being started. */
class d private constructor() {
    fun k() {}

    companion object {
        private val instance = d()

        @JvmStatic
        fun h(context: Context) = instance
    }
}
