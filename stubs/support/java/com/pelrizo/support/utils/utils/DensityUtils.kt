// Replacement for the maker's density helper (library not served): dp/px conversion.
package com.pelrizo.support.utils.utils

import android.content.Context

object DensityUtils {

    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    fun dp2px(context: Context, dp: Int): Int = (dp2px(context, dp.toFloat()) + 0.5f).toInt()

    fun px2dp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()
}
