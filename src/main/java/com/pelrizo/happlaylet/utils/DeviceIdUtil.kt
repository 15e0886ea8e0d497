/*
 * For each key, the id is read from the device_ids file. The first read finds none, makes a random
 * UUID, saves it with apply and returns it, so the value stays the same until the app's data is
 * cleared.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context
import com.pelrizo.happlaylet.CustomApplication
import java.util.UUID

/**
 * The device ids the app reports. The device-fingerprint SDKs that issue them are not part of this
 * build, so each id is made on first use and kept in SharedPreferences, the same for every later run.
 */
object DeviceIdUtil {

    fun getSmsid(): String = storedId(CustomApplication.app, "smsid")

    fun getSmdid(): String = storedId(CustomApplication.app, "smdid")

    internal fun storedId(context: Context, key: String): String {
        val prefs = context.getSharedPreferences("device_ids", Context.MODE_PRIVATE)
        return prefs.getString(key, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(key, it).apply()
        }
    }
}
