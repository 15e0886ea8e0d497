// Stand-in for an ad network adapter of the maker's ad library (not served): it draws a plain
// placeholder box with a word in its own colour instead of a real ad.
package com.pelrizo.support.ad.base

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

open class AdAdapter(private val color: Int) {

    fun createView(context: Context, word: String): View = TextView(context).apply {
        text = word
        gravity = Gravity.CENTER
        textSize = 20f
        setTextColor(Color.WHITE)
        setBackgroundColor(color)
        minimumHeight = (120 * resources.displayMetrics.density).toInt()
    }
}
