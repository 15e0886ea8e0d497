// Stand-in for the AppLog analytics SDK (SDK not served): it keeps its config and sends nothing.
package com.bytedance.applog

import android.content.Context

object AppLog {
    var encryptAndCompress = false
        private set
    var config: InitConfig? = null
        private set

    @JvmStatic
    fun setEncryptAndCompress(enable: Boolean) { encryptAndCompress = enable }

    @JvmStatic
    fun init(context: Context, config: InitConfig) { this.config = config }
}
