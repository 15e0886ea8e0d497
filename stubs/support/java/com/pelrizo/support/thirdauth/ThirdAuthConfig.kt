// Stand-in for the maker's third-party (WeChat) sign-in config (library not served).
package com.pelrizo.support.thirdauth

@Suppress("UNUSED_PARAMETER")
class ThirdAuthConfig(appId: String?, appSecret: String?)
