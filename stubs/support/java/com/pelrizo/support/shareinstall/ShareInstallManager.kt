// Stand-in for the maker's share-install attribution manager (library not served): it keeps the
// application and attributes nothing.
package com.pelrizo.support.shareinstall

import android.app.Application

object ShareInstallManager {
    var application: Application? = null
        private set

    fun init(application: Application) {
        this.application = application
    }
}
