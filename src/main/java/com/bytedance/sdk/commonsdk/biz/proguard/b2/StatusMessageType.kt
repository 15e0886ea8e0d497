/*
 * Kinds of status message and the type string each is reported under.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.b2

/** The kinds of status message, with the [type] they are reported under. */
enum class StatusMessageType(val type: String) {
    DEFAULT("default"),
    DNS("dns")
}
