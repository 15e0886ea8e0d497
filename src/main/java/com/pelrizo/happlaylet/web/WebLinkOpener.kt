/*
 * Forwards to BrowseActivity.start, which adds NEW_TASK for non-Activity contexts, so any Context
 * can be passed.
 */
package com.pelrizo.happlaylet.web

import android.content.Context

/**
 * Opens a link of the app's texts (privacy policy, user agreement and the like) in the in-app web
 * page.
 */
object WebLinkOpener {

    fun open(context: Context, url: String?) {
        BrowseActivity.start(context, url)
    }
}
