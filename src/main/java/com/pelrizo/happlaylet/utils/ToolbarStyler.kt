/*
 * Styles an activity's toolbar so the title is centered, a back icon is shown, and the toolbar and
 * status bar share one background color. It also supplies a few fixed resource ids and strings.
 * applyToolbarStyle styles the title first, then sets the icon and colors. applyTitleStyle reads
 * the toolbar's current title at call time and writes it back after centering.
 */
package com.pelrizo.happlaylet.utils

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.ralviria.masterskill.R
import com.pelrizo.support.utils.utils.StatusBarUtil

object ToolbarStyler {

    fun applyToolbarStyle(activity: Activity, toolbar: Toolbar) {
        applyTitleStyle(toolbar)
        val navigationBarColor = ContextCompat.getColor(activity, R.color.purple_500)
        toolbar.setNavigationIcon(R.drawable.svg_generic_back_btn)
        toolbar.setBackgroundColor(navigationBarColor)
        // The status bar gets the same color as the toolbar, so the two appear as one bar.
        StatusBarUtil.setStatusBarColor(activity, navigationBarColor)
        val isWhiteStatusBar = false
        StatusBarUtil.setStatusBarDarkMode(activity, isWhiteStatusBar)
    }

    // Finds the title view by setting a marker title, centers it, then restores the title
    private fun applyTitleStyle(toolbar: Toolbar) {
        try {
            val currentTitle = toolbar.title
            val placeholder = "title"

            // Toolbar creates its internal title TextView only once a non-empty title is set. The
            // marker therefore forces that view to exist and makes it the one child whose text
            // matches.
            toolbar.title = placeholder

            for (i in 0 until toolbar.childCount) {
                val child = toolbar.getChildAt(i)
                if (child is TextView && placeholder == child.text) {
                    child.gravity = Gravity.CENTER

                    // The TextView gravity centers the text inside the view, and these params give
                    // it wrap width, full toolbar height and center gravity.
                    val layoutParams = Toolbar.LayoutParams(
                        Toolbar.LayoutParams.WRAP_CONTENT,
                        Toolbar.LayoutParams.MATCH_PARENT
                    )
                    layoutParams.gravity = Gravity.CENTER
                    child.layoutParams = layoutParams

                    if (currentTitle == "") {
                        toolbar.title = ""
                    }
                    else if (currentTitle == "") {
                        toolbar.title = ""
                    } else {
                        toolbar.title = currentTitle
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    fun getDefaultTitle(): String = ""

    fun getFeedbackMenuRes(): Int = R.menu.feedback_menu_xm

    fun getFeedbackLayoutRes(): Int = R.layout.activity_feedback_xm

    fun getPrivacyGuideTitle(): String = "个人信息保护指引"
}
