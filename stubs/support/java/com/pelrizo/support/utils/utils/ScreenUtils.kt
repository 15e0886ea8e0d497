// Replacement for the maker's screen helper (library not served).
package com.pelrizo.support.utils.utils

import android.content.Context

object ScreenUtils {

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
