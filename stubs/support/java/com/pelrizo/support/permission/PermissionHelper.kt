// Replacement for the maker's permission helper (library not served): hands an activity's
// permission result to the callback that PermissionUtils.request is waiting with.
package com.pelrizo.support.permission

import android.app.Activity
import android.content.pm.PackageManager

object PermissionHelper {

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val onGranted = PermissionUtils.pending.remove(requestCode) ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) onGranted()
    }
}
