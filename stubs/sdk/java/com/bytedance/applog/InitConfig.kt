// Stand-in for the AppLog analytics SDK's init config (SDK not served).
package com.bytedance.applog

class InitConfig(val appId: String, val channel: String) {
    var uriConfig = 0
        private set
    var autoStart = false
        private set

    fun setUriConfig(uriConfig: Int) { this.uriConfig = uriConfig }
    fun setAutoStart(autoStart: Boolean) { this.autoStart = autoStart }
}
