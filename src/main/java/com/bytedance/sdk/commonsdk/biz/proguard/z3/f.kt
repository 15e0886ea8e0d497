/*
 * Stateless; back2App does nothing, so calling it has no effect.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.z3

/** Marks the main screen's return to the front; its caller gives it no work beyond the mark. */
object f {
    fun back2App() {}
}
