// Part of a small replacement for the Fetch2 download library (not served).
package com.tonyodev.fetch2

import android.content.Context
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import okhttp3.OkHttpClient

class FetchConfiguration private constructor(
    val concurrentLimit: Int,
    val httpDownloader: OkHttpDownloader
) {
    @Suppress("UNUSED_PARAMETER")
    class Builder(context: Context) {
        private var concurrentLimit = 1
        private var httpDownloader: OkHttpDownloader? = null

        /** How many downloads run at once. */
        fun setDownloadConcurrentLimit(limit: Int) = apply { concurrentLimit = limit }

        fun setHttpDownloader(downloader: OkHttpDownloader) = apply { httpDownloader = downloader }

        fun build() = FetchConfiguration(concurrentLimit, httpDownloader ?: OkHttpDownloader(OkHttpClient()))
    }
}
