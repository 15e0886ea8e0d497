// Stand-in for the AppLog analytics SDK's init config (SDK not served).
package com.bytedance.applog

@Suppress("UNUSED_PARAMETER")
class InitConfig(appId: String, channel: String) {
    fun setUriConfig(uriConfig: Int) {}
    fun setAutoStart(autoStart: Boolean) {}
}
