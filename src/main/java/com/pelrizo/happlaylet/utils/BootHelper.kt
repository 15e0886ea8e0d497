/*
 * Builds the permission list at run time, adding the notification permission only on API levels
 * that have it, and asks for all of them in one request.
 */
package com.pelrizo.happlaylet.utils

import android.Manifest
import android.app.Activity
import android.os.Build
import com.pelrizo.support.permission.PermissionUtils

object BootHelper {

    /**
     * Asks, when the main screen opens, for what the app uses in the background: the phone state
     * (the IMEI of the wake-up report) and, from Android 13, notifications (NotifyService's bar).
     */
    fun start(activity: Activity) {
        val permissions = mutableListOf(Manifest.permission.READ_PHONE_STATE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) permissions.add(Manifest.permission.POST_NOTIFICATIONS)
        // The result callback is empty, so a denial changes nothing here.
        PermissionUtils.request(activity, permissions.toTypedArray()) {}
    }
}
