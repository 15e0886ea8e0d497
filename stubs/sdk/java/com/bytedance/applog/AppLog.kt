// Stand-in for the AppLog analytics SDK (SDK not served): a plain stand-in that sends nothing.
package com.bytedance.applog

import android.content.Context

@Suppress("UNUSED_PARAMETER")
object AppLog {
    @JvmStatic
    fun setEncryptAndCompress(enable: Boolean) {}

    @JvmStatic
    fun init(context: Context, config: InitConfig) {}
}
