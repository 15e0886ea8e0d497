/*
 * Base for the app's screens: onCreate sets the content view from getLayoutId before it calls
 * init, so init can look up views, and permission answers are passed to PermissionHelper after the
 * platform's own handling.
 */
package com.pelrizo.happlaylet.activity

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.pelrizo.support.permission.PermissionHelper

/** A screen that shows the layout of [getLayoutId] and then sets itself up in [init]. */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before init, which expects the layout to be in place.
        setContentView(getLayoutId())
        init()
    }

    /** Hands the answer of a permission request to the PermissionUtils request that waits for it. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /** Closes the soft keyboard of the view that has the focus. */
    fun hideKeyboard() {
        // With no focused view there is no window token to close the keyboard for, so the call
        // does nothing.
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}
