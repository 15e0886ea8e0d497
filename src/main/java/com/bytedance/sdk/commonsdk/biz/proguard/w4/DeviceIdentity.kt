/*
 * Returns a one-entry map with the device id under key d, shaped for a form field map.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.w4

import android.content.Context
import com.pelrizo.support.utils.utils.AppUtils

/** Identity of this device; "d" is the device id. */
object DeviceIdentity {
    fun ids(context: Context): Map<String, String> = mapOf("d" to AppUtils.getDeviceId(context))
}
