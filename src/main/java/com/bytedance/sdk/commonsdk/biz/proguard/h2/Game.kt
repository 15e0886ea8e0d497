/*
 * Gson target of one game; field names match the server's snake_case JSON keys.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A recommended game. */
class Game {
    var app_bundle: String? = null
    var app_name: String? = null
    var app_icon: String? = null
    var app_desc: String? = null
    var download_url: String? = null
}
