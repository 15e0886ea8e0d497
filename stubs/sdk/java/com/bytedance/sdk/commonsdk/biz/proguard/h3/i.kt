// Stand-in for the ad library's preload hooks (ad SDK not served): a real SDK warms its ad cache
// here; the placeholder ads of the stand-in need nothing loaded in advance.
package com.bytedance.sdk.commonsdk.biz.proguard.h3

object i {
    /** Called when the main screen opens. */
    fun n() {}

    object a {
        /** Called when login completes. */
        fun E() {}
    }
}
