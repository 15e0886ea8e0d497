// Replacement for the maker's device helper (library not served).
package com.pelrizo.support.utils.utils

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager

object DeviceUtils {

    /** The phone's IMEI; throws SecurityException where the app may not read it. */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: ""
}
