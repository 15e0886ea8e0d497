/*
 * An image slot: tapping its text placeholder fires onAddClick, and the caller then passes the
 * chosen image's Uri to setImage, which swaps the placeholder for a preview. uri and uploadedUrl
 * are left for callers to read or set.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralviria.masterskill.R

class UploadView(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_upload_view, this)
    }
    var onAddClick :(()->Unit)?= null
    var uri: Uri? = null
    var uploadedUrl: String?= null
    private val imageView: ImageView
    private val textView: TextView
    /**
     * Init blocks run in order, so the layout is already inflated when these lookups run.
     */
    init {
        imageView = findViewById(R.id.img)
        textView = findViewById(R.id.tv)
        // Only the text view triggers onAddClick. Once setImage hides it, the view no longer
        // reacts.
        textView.setOnClickListener {
            onAddClick?.invoke()
        }
    }

    /**
     * Calling it again replaces the preview and the stored uri.
     */
    fun setImage(uri: Uri) {
        imageView.visibility = View.VISIBLE
        textView.visibility = View.GONE
        this.uri = uri
        imageView.setImageURI(uri)
    }
}
