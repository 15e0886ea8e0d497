/*
 * Holds no state, so the marks may be called any number of times and in any order; a.b ignores
 * force.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.i2

/**
 * Start-up points the app marks: SDK set-up done (a.c), the login path (a.b) and the main screen
 * opened (d). Their callers give them no work beyond going on, so a.b only runs its continuation.
 */
object b {
    fun d() {}

    object a {
        fun b(force: Boolean, next: () -> Unit) = next()

        fun c() {}
    }
}
