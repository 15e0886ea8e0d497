/*
 * An answer that arrives while the page is finishing changes no views and sends nothing. Only the
 * slot's URL is still recorded.
 */
package com.pelrizo.happlaylet.ui.feedback

import android.widget.TextView
import android.widget.Toast
import com.pelrizo.happlaylet.widget.UploadView
import com.ralviria.masterskill.R

/**
 * Result of the upload of one feedback image: the URL is kept on its slot and the feedback is sent,
 * which happens once every picked image has its URL. A failed upload lets the submit button take
 * taps again.
 */
class UploadCallback(private val view: UploadView, private val activity: FeedbackActivity) {
    fun onSuccess(url: String) {
        view.uploadedUrl = url
        if (!activity.isFinishing) activity.submitFeedback()
    }

    fun onFailure() {
        if (activity.isFinishing) return
        // The submit button is looked up by id on each failure. Without it there is nothing to
        // restore, so the toast is skipped as well.
        val submit = activity.findViewById<TextView>(R.id.submit) ?: return
        submit.text = "提交"
        submit.isClickable = true
        Toast.makeText(activity, "请检查网络后再试", Toast.LENGTH_SHORT).show()
    }
}
