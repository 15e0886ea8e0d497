// Part of a small replacement for the Fetch2 download library (not served): fetches a request's
// url through OkHttp into its file.
package com.tonyodev.fetch2okhttp

import com.tonyodev.fetch2.Download
import okhttp3.OkHttpClient
import java.io.File
import java.io.IOException

class OkHttpDownloader(private val client: OkHttpClient) {

    /** Downloads on the calling thread, calling [onProgress] as bytes arrive; stops when [cancelled]. */
    fun download(download: Download, cancelled: () -> Boolean, onProgress: () -> Unit) {
        val request = okhttp3.Request.Builder().url(download.request.url)
        download.request.headers.forEach { (k, v) -> request.header(k, v) }
        client.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) throw HttpException(response.code)
            val body = response.body ?: throw IOException("empty body")
            download.total = body.contentLength()
            val file = File(download.file)
            file.parentFile?.mkdirs()
            // Each attempt rewrites the file from its first byte, whereas Fetch2 can resume a
            // partial download.
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (!cancelled()) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                        download.downloaded += read
                        onProgress()
                    }
                }
            }
        }
    }

    class HttpException(val code: Int) : IOException("HTTP $code")
}
