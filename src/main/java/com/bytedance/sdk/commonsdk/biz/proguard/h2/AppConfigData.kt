/*
 * Gson fills secure from the decoded config JSON; a missing key keeps 0.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** App config, sent Base64-encoded inside [AppConfigPayload]: secure 1 keeps screenshots off. */
class AppConfigData {
    var secure: Int = 0
}
