/*
 * Gson target of one raffle prize, holding only its display text.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A raffle prize. */
class RafflePrize {
    var showDesc: String? = null
}
