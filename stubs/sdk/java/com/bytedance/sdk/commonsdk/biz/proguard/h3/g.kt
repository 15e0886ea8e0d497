// Stand-in for the ad library's load config (ad SDK not served): takes the options the app sets
// before loading ads; the stand-in ads have no use for them.
package com.bytedance.sdk.commonsdk.biz.proguard.h3

@Suppress("UNUSED_PARAMETER")
class g {
    class a {
        fun h(value: Boolean) {}
        fun g(value: Boolean) {}
        fun i(value: Boolean) {}
        fun f(value: String?) {}

        companion object {
            @JvmStatic
            fun a(config: a) {}
        }
    }
}
