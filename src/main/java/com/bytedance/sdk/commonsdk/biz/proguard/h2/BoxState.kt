/*
 * Gson target of the box state; countdown stays 0 when omitted.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Treasure box state: countdown is the seconds left before it opens again. */
class BoxState {
    var countdown: Long = 0
}
