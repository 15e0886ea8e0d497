/*
 * Holds one flag and two finishing helpers. The flag only becomes true through
 * setDetailPageOpened, and every call of onActivityResume clears it, whatever activity is passed.
 */
package com.pelrizo.happlaylet.utils

import android.app.Activity
import com.pelrizo.happlaylet.CustomApplication

object ActivityHelper {
    private val appPackage = CustomApplication::class.java.name.substringBeforeLast('.')

    /** Set from a drama detail page's start until a list page is back in front. */
    private var detailPageOpened = false

    /** A list page (main, history, favourites, search) is in front, so no detail page is. */
    fun onActivityResume(activity: Activity) {
        detailPageOpened = false
    }

    fun setDetailPageOpened(opened: Boolean) {
        detailPageOpened = opened
    }

    fun isDetailPageOpened(): Boolean = detailPageOpened

    fun finishActivity(activity: Activity) {
        // A page that is already finishing is not finished a second time.
        if (!activity.isFinishing) activity.finish()
    }

    /** A dialog over an ad's page (a screen of an ad SDK, not of this app) closes that page with it. */
    fun closeAdPage(activity: Activity) {
        // The prefix is CustomApplication's package plus a dot. Activities whose class lies under
        // com.pelrizo.happlaylet stay open, and any activity class outside it is finished.
        if (!activity.javaClass.name.startsWith("$appPackage.")) finishActivity(activity)
    }
}
