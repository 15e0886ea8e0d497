/*
 * Gson target of the games answer; list is null when absent.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Game list. */
class GameList {
    var list: List<Game>? = null
}
