/*
 * Gson target of the app config answer; scalar stays null when absent.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** App config answer: scalar is the Base64 of the JSON of [AppConfigData]. */
class AppConfigPayload {
    var scalar: String? = null
}
