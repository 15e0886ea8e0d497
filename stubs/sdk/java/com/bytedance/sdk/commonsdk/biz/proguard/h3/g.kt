// Stand-in for the ad library's load config (ad SDK not served): the options the app sets before
// loading ads, kept as the current config.
package com.bytedance.sdk.commonsdk.biz.proguard.h3

class g {
    class a {
        var h = false
            private set
        var g = false
            private set
        var i = false
            private set
        /** The video deep-link click config, as the online parameter gives it. */
        var f: String? = null
            private set

        fun h(value: Boolean) { h = value }
        fun g(value: Boolean) { g = value }
        fun i(value: Boolean) { i = value }
        fun f(value: String?) { f = value }

        companion object {
            var current: a? = null
                private set

            @JvmStatic
            fun a(config: a) {
                current = config
            }
        }
    }
}
