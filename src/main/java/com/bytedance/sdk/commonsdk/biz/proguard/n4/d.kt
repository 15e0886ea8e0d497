package com.bytedance.sdk.commonsdk.biz.proguard.n4

import android.util.Log

/** The link log: in a debug build it logs each link handed to it (the update link when its dialog is left). */
class d private constructor() {
    private var config: e.Config? = null

    fun h(config: e.Config) {
        this.config = config
    }

    fun j(url: String) {
        config?.takeIf { it.debug }?.let { Log.d(it.tag, "link left: $url") }
    }

    companion object {
        private val instance = d()

        @JvmStatic
        fun g() = instance
    }
}
