/*
 * amount is kept as the server's string, with no number parsing.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A reward granted by the server. */
class Reward {
    var amount: String? = null
}
