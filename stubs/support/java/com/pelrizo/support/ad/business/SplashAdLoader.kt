// Stand-in for the maker's splash ad loader (library not served): shows the placeholder box for a
// few seconds, then calls back dismiss.
package com.pelrizo.support.ad.business

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.pelrizo.support.ad.base.AdManager

class SplashAdLoader(
    private val container: ViewGroup,
    private val layoutParams: ViewGroup.LayoutParams,
    private val activity: Activity,
    private val onDismiss: () -> Unit
) {
    /** Loads the splash ad of [posId]; [onLoaded] gets its view, or null when none could be loaded. */
    fun load(posId: String, onLoaded: (View?) -> Unit) {
        val view = AdManager.loadView(activity, posId)
        if (view != null) {
            container.removeAllViews()
            container.addView(view, layoutParams)
            Handler(Looper.getMainLooper()).postDelayed({ onDismiss() }, 3000L)
        }
        onLoaded(view)
    }
}
