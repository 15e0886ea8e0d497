/*
 * White Toolbar with a back icon and a centred title TextView, set through setCenterTitle rather
 * than Toolbar's own title. When built with an Activity context it also turns the status bar white
 * and makes the back icon finish that activity.
 */
package com.pelrizo.happlaylet.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.ralviria.masterskill.R
import com.pelrizo.support.utils.utils.StatusBarUtil

class XToolBar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {

    private val titleView: TextView

    init {
        setNavigationIcon(R.drawable.icon_back)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        // With any other context, such as a wrapped one, the status bar is left alone and the back
        // icon does nothing.
        if (context is Activity) {
            StatusBarUtil.setStatusBarColor(context, ContextCompat.getColor(context, R.color.white))
            StatusBarUtil.setStatusBarDarkMode(context, false)
            setNavigationOnClickListener {
                context.finish()
            }
        }
        titleView = TextView(context).apply {
            gravity = Gravity.CENTER
            // Toolbar.LayoutParams with CENTER gravity centres the title in the whole bar instead
            // of placing it after the navigation icon.
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
            setTextColor(Color.parseColor("#000000"))
            // Set in sp.
            textSize = 20f
        }
        addView(titleView)

    }

    /**
     * A null title clears the text.
     */
    fun setCenterTitle(title: CharSequence?) {
        titleView.text = title
    }
}
