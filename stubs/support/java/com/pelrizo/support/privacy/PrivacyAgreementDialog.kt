// Replacement for the maker's privacy agreement dialog (library not served), its views built in
// code: the protocol title, the protocol text with its links, and Agree / Disagree buttons.
package com.pelrizo.support.privacy

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

class PrivacyAgreementDialog : DialogFragment() {
    private var callback: PrivacyCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val args = requireArguments()
        val pad = (20 * resources.displayMetrics.density).toInt()
        val formatArgs = args.getStringArrayList("content_format_args").orEmpty().toTypedArray<Any>()
        val html = getString(args.getInt("protocol_content"), *formatArgs)
        val text = SpannableString(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            val link = object : URLSpan(span.url) {
                override fun onClick(widget: View) {
                    callback?.onLinkClick(url)
                }
            }
            text.setSpan(link, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span))
            text.removeSpan(span)
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.WHITE)
            addView(TextView(ctx).apply {
                this.text = args.getString("protocol_title")
                textSize = 18f
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER
            })
            addView(TextView(ctx).apply {
                this.text = text
                textSize = 14f
                setTextColor(Color.DKGRAY)
                setPadding(0, pad / 2, 0, pad / 2)
                movementMethod = LinkMovementMethod.getInstance()
            })
            addView(Button(ctx).apply {
                this.text = "同意"
                setOnClickListener { callback?.onAgree(this@PrivacyAgreementDialog) }
            })
            addView(Button(ctx).apply {
                this.text = "不同意"
                setOnClickListener { callback?.onDisagree(this@PrivacyAgreementDialog) }
            })
        }
    }

    companion object {
        fun show(activity: FragmentActivity, arguments: Bundle, callback: PrivacyCallback) {
            PrivacyAgreementDialog().apply {
                this.arguments = arguments
                this.callback = callback
                isCancelable = false
            }.show(activity.supportFragmentManager, "PrivacyAgreementDialog")
        }
    }
}
