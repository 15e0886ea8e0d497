// Replacement for the maker's permission helper (library not served): asks for permissions and
// runs the callback once all are granted.
package com.pelrizo.support.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    internal val pending = HashMap<Int, () -> Unit>()
    private var nextCode = 0x5100

    /** Runs [onGranted] now when all [permissions] are held, else after the user grants them all. */
    fun request(activity: Activity, permissions: Array<String>, onGranted: () -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
            return
        }
        val code = nextCode++
        pending[code] = onGranted
        ActivityCompat.requestPermissions(activity, permissions, code)
    }
}
