/*
 * Gson target of the raffle home; every field is nullable and stays null when omitted.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Raffle home: status 1 needs more ads (currentIndex of currentCount watched), 2 may draw. */
class RaffleHome {
    var enable: Int? = null
    var status: Int? = null
    var currentIndex: Int? = null
    var currentCount: Int? = null
    var list: List<RafflePrize>? = null
}
