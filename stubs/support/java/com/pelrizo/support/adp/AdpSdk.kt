// Stand-in for the maker's ad-platform SDK (library not served): a plain stand-in that takes the
// app's config and callbacks; there is no ad platform behind it to use them.
package com.pelrizo.support.adp

import android.app.Application
import android.location.Location

@Suppress("UNUSED_PARAMETER")
object AdpSdk {
    class Config {
        var debug = false
        var onlineParamsGroupKey: String? = null

        fun setUid(supplier: () -> String?) {}
        fun setSmdid(supplier: () -> String?) {}
        fun setGpsLC(callback: () -> Location?) {}
        fun setNetLC(callback: () -> Boolean) {}
        fun setIgnoreActivity(names: List<String>) {}
        fun setListener(listener: (String) -> Unit) {}
    }

    fun initConfig(application: Application, config: Config) {}

    fun setSendwxmsg(callback: (String) -> Unit) {}
}
