// Replacement for the maker's app helper (library not served): ids, channel and package info.
package com.pelrizo.support.utils.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.pm.PackageInfoCompat
import java.util.UUID

object AppUtils {

    /** The OAID comes from the phone maker's identifier service; with no such service it stays blank. */
    fun getOAID(context: Context): String = ""

    /** The channel named in the manifest's meta-data UMENG_CHANNEL. */
    fun getChannel(context: Context): String = metaData(context, "UMENG_CHANNEL") ?: ""

    /** A random id made on first use and kept in SharedPreferences, so it stays the same. */
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences("support_device", Context.MODE_PRIVATE)
        return prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).apply()
        }
    }

    /** The app name in the manifest's meta-data APP_NAME, else the application label. */
    fun getAppNameFromMetaData(context: Context): String =
        metaData(context, "APP_NAME") ?: context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getVersionCode(context: Context): Int =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()

    private fun metaData(context: Context, key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()
}
