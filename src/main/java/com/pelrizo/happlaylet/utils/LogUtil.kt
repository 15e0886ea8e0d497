/*
 * Writes debug-level Logcat lines, all under the tag happlaylet.
 */
package com.pelrizo.happlaylet.utils

import android.util.Log

object LogUtil {
    private const val TAG = "happlaylet"

    fun log(msg: String) {
        Log.d(TAG, msg)
    }
}
