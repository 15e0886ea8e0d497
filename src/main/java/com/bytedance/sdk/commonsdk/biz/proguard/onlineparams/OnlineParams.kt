/*
 * Each group is its own SharedPreferences file, named online_params_ followed by the group.
 * getParam reads through CustomApplication.app, while putAll uses the context it is given and
 * swaps the whole file.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.onlineparams

import android.content.Context
import com.pelrizo.happlaylet.CustomApplication

/**
 * The app's online parameters, one set per group ("masterskill"), as the server last sent them.
 * The loader (OnlineParamsLoader) fills a group; it is kept in SharedPreferences, so a later start reads the last
 * values before its own fetch ends.
 */
class OnlineParams private constructor() {

    /**
     * MODE_PRIVATE keeps the file readable by this app alone.
     */
    private fun prefs(context: Context, group: String) =
        context.getSharedPreferences("online_params_$group", Context.MODE_PRIVATE)

    /** The value of [key] in [group], or null when the server has not sent it. */
    fun getParam(group: String, key: String): String? =
        prefs(CustomApplication.app, group).getString(key, null)

    /** Replaces the whole of [group] with [params]. */
    fun putAll(context: Context, group: String, params: Map<String, String>) {
        // clear takes effect before the puts in the same editor, so keys missing from the new map
        // are removed. apply writes to disk in the background, but getParam sees the values at
        // once.
        prefs(context, group).edit().clear().apply {
            params.forEach { (key, value) -> putString(key, value) }
        }.apply()
    }

    companion object {
        private val instance = OnlineParams()

        @JvmStatic
        fun getInstance() = instance
    }
}
