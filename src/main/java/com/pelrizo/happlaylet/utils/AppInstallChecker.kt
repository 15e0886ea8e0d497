/*
 * getPackageInfo with no flags serves only as a lookup. Its NameNotFoundException is the
 * not-installed answer, and any other exception goes to the caller.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context
import android.content.pm.PackageManager

object AppInstallChecker {

    /**
     * True when a package of this name is installed; a null or blank name is never installed.
     */
    fun isInstalled(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrBlank()) return false
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
