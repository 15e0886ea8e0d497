// Replacement for the maker's status bar helper (library not served): window flags and colours.
package com.pelrizo.support.utils.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarUtil {

    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.statusBarColor = color
    }

    /** Draws the content behind a transparent status bar (immersive), or stops doing so. */
    fun setTranslucentStatus(activity: Activity, translucent: Boolean) {
        val decor = activity.window.decorView
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decor.systemUiVisibility =
            if (translucent) decor.systemUiVisibility or flags else decor.systemUiVisibility and flags.inv()
        if (translucent) setStatusBarColor(activity, Color.TRANSPARENT)
    }

    /** Dark status bar icons and text when [dark], light ones otherwise. */
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decor.systemUiVisibility =
            if (dark) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }

    /** Moves [view] below the status bar: its top padding (and a fixed height) grow by the bar's height. */
    fun fitStatusBar(activity: Activity?, view: View?) {
        if (activity == null || view == null) return
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val barHeight = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view.layoutParams?.let { if (it.height > 0) it.height += barHeight }
        view.setPadding(view.paddingLeft, view.paddingTop + barHeight, view.paddingRight, view.paddingBottom)
    }
}
