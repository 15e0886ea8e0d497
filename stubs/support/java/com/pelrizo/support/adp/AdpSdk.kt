// Stand-in for the maker's ad-platform SDK (library not served): it keeps the app's config and
// callbacks; there is no ad platform behind it to use them.
package com.pelrizo.support.adp

import android.app.Application
import android.location.Location

object AdpSdk {
    var application: Application? = null
        private set
    var config: Config? = null
        private set
    /** Sends a text to WeChat for the platform. */
    var sendWxMsg: ((String) -> Unit)? = null
        private set

    class Config {
        var debug = false
        var onlineParamsGroupKey: String? = null
        var uid: (() -> String?)? = null
            private set
        var smdid: (() -> String?)? = null
            private set
        /** The device's last known location, null when unknown. */
        var gpsLC: (() -> Location?)? = null
            private set
        /** Whether the device has a network connection. */
        var netLC: (() -> Boolean)? = null
            private set
        /** Class names of the activities the platform shows nothing over. */
        var ignoreActivity: List<String> = emptyList()
            private set
        /** Told of each platform event by name. */
        var listener: ((String) -> Unit)? = null
            private set

        fun setUid(supplier: () -> String?) { uid = supplier }
        fun setSmdid(supplier: () -> String?) { smdid = supplier }
        fun setGpsLC(callback: () -> Location?) { gpsLC = callback }
        fun setNetLC(callback: () -> Boolean) { netLC = callback }
        fun setIgnoreActivity(names: List<String>) { ignoreActivity = names }
        fun setListener(listener: (String) -> Unit) { this.listener = listener }
    }

    fun initConfig(application: Application, config: Config) {
        this.application = application
        this.config = config
    }

    fun setSendwxmsg(callback: (String) -> Unit) {
        sendWxMsg = callback
    }
}
