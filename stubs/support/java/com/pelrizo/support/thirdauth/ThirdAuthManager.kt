// Stand-in for the maker's third-party (WeChat) sign-in manager (library not served): a plain
// stand-in; the app registers with WeChat itself (AppInitHelper).
package com.pelrizo.support.thirdauth

object ThirdAuthManager {
    @Suppress("UNUSED_PARAMETER")
    fun init(config: ThirdAuthConfig) {}
}
