// Replacement for the maker's activity helper (library not served).
package com.pelrizo.support.utils.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityUtils {

    /** True when there is no context, or its activity is finishing or destroyed. */
    fun isFinishingOrDestroyed(context: Context?): Boolean {
        var c = context ?: return true
        while (c !is Activity && c is ContextWrapper) c = c.baseContext ?: break
        return c is Activity && (c.isFinishing || c.isDestroyed)
    }
}
