// Stand-in for the maker's third-party (WeChat) sign-in manager (library not served): it keeps the
// sign-in config.
package com.pelrizo.support.thirdauth

object ThirdAuthManager {
    var config: ThirdAuthConfig? = null
        private set

    fun init(config: ThirdAuthConfig) {
        this.config = config
    }
}
