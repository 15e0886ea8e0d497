/*
 * start passes the URL as an extra; init finds the views, styles the toolbar, sets up the WebView
 * and loads that URL. The chrome client keeps the progress bar and the toolbar title in step with
 * the page. Back walks the page history, and onDestroy frees the WebView.
 */
package com.pelrizo.happlaylet.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.utils.ToolbarStyler

/**
 * In-app web page: loads the given URL in a WebView and shows the page's title.
 */
class BrowseActivity : BaseActivity() {

    companion object {
        private const val KEY_URL = "key_url"

        fun start(context: Context, url: String?) {
            val intent = Intent(context, BrowseActivity::class.java).putExtra(KEY_URL, url)
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK; Android throws without it.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private lateinit var navigationBar: Toolbar
    private lateinit var progressBar: ProgressBar
    private lateinit var webView: WebView

    override fun getLayoutId(): Int = R.layout.activity_browse

    override fun init() {
        navigationBar = findViewById(R.id.navigationBar)
        progressBar = findViewById(R.id.progress)
        webView = findViewById(R.id.web_view)
        ToolbarStyler.applyToolbarStyle(this, navigationBar)

        // Scripts and DOM storage are turned on so that pages depending on them render.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Links inside the page stay in this WebView.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // The bar hides at 100 and shows again when progress for the next page comes in.
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                navigationBar.title = title
            }
        }
        // A missing or blank URL loads nothing and leaves the page empty.
        intent.getStringExtra(KEY_URL)?.takeIf { it.isNotBlank() }?.let { webView.loadUrl(it) }
    }

    override fun onResume() {
        super.onResume()
        // Set again on each resume, replacing the earlier listener; the toolbar's back arrow
        // closes the screen.
        navigationBar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        // Back walks the page history first and leaves the screen once there is none.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Frees the WebView's resources; the WebView must not be used after this call.
        webView.destroy()
        super.onDestroy()
    }
}
