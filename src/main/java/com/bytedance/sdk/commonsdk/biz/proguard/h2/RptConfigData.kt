/*
 * Gson target of the decoded rpt config; either host may be null.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Rpt config: w and d are the remote main and ad hosts that get mapped to the edge hosts. */
class RptConfigData {
    var w: String? = null
    var d: String? = null
}
