// Stand-in for the maker's third-party (WeChat) sign-in config (library not served).
package com.pelrizo.support.thirdauth

class ThirdAuthConfig(val appId: String?, val appSecret: String?)
