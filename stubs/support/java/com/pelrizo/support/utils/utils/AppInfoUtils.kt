// Replacement for the maker's app info helper (library not served).
package com.pelrizo.support.utils.utils

import android.content.Context

object AppInfoUtils {

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** The tag that names this app's files, e.g. its downloaded update: the package name. */
    fun getAppTag(context: Context): String = context.packageName
}
