// Stand-in for the maker's share-install attribution manager (library not served): a plain
// stand-in that attributes nothing.
package com.pelrizo.support.shareinstall

import android.app.Application

@Suppress("UNUSED_PARAMETER")
object ShareInstallManager {
    fun init(application: Application) {}
}
