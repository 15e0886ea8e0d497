/*
 * Shows a short toast; a null context returns at once, and msg is passed to makeText unchanged.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {

    /** Shows [msg] briefly; nothing without a context. */
    fun show(context: Context?, msg: CharSequence?) {
        context ?: return
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
