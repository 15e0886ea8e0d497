/*
 * A singleton that stays silent until init supplies a config. After that, log writes to Logcat
 * under the config's tag, and only when debug is set.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.n4

import android.util.Log

/** The link log: in a debug build it logs each link handed to it (the update link when its dialog is left). */
class LinkLog private constructor() {
    /**
     * Null until init is called, so any log before then is dropped.
     */
    private var config: LinkLogSettings.Config? = null

    fun init(config: LinkLogSettings.Config) {
        this.config = config
    }

    fun log(url: String) {
        config?.takeIf { it.debug }?.let { Log.d(it.tag, "link left: $url") }
    }

    companion object {
        private val instance = LinkLog()

        @JvmStatic
        fun getInstance() = instance
    }
}
