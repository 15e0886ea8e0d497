package com.pelrizo.happlaylet.ui.feedback

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import com.pelrizo.happlaylet.widget.UploadView
import com.ralviria.masterskill.R

/**
 * Result of the upload of one feedback image: the URL is kept on its slot. Once every picked image
 * has its URL, or when an upload fails, the submit button takes taps again, so the feedback can
 * be sent with the uploaded URLs.
 */
class UploadCallback(private val view: UploadView, private val activity: Activity) {
    fun onSuccess(url: String) {
        view.uploadedUrl = url
        val slots = (view.parent as? ViewGroup)?.children ?: return
        if (slots.all { it !is UploadView || it.uri == null || !it.uploadedUrl.isNullOrBlank() }) {
            enableSubmit()
        }
    }

    fun onFailure() {
        if (activity.isFinishing) return
        enableSubmit()
        Toast.makeText(activity, "请检查网络后再试", Toast.LENGTH_SHORT).show()
    }

    private fun enableSubmit() {
        val submit = activity.findViewById<TextView>(R.id.submit) ?: return
        submit.text = "提交"
        submit.isClickable = true
    }
}
