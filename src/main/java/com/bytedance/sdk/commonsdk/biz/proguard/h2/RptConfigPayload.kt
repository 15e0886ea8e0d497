/*
 * Gson target of the rpt config answer; scalar stays null when absent.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Rpt config answer: scalar is the Base64 of the JSON of [RptConfigData]. */
class RptConfigPayload {
    var scalar: String? = null
}
