// Replacement for the maker's privacy helper (library not served): the agreement is kept in
// SharedPreferences.
package com.pelrizo.support.privacy

import android.content.Context

object PrivacyHelper {
    private fun prefs(context: Context) = context.getSharedPreferences("support_privacy", Context.MODE_PRIVATE)

    fun isAgreed(context: Context) = prefs(context).getBoolean("agreed", false)

    fun setAgreed(context: Context) {
        prefs(context).edit().putBoolean("agreed", true).apply()
    }
}
