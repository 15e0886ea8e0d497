/*
 * Gson target of the version answer; versionCode and force default to 0 when omitted.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Latest app version. */
class VersionInfo {
    var versionCode: Int = 0
    var url: String? = null
    var desc: String? = null
    var force: Int = 0
    /** MD5 (hex) of the APK at url. */
    var md5: String? = null
}
