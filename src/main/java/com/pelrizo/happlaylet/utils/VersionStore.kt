/*
 * Persists one version code in the private file version_store. Reads return 0 until the first
 * save, and saves are written in the background with apply.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context

/** The version code of the app's last start, 0 before the first. */
object VersionStore {
    private const val PREFS = "version_store"
    private const val KEY_VERSION_CODE = "version_code"

    fun getVersionCode(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_VERSION_CODE, 0)

    fun saveVersionCode(context: Context, versionCode: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_VERSION_CODE, versionCode).apply()
    }
}
