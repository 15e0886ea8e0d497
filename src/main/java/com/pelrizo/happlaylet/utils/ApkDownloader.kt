/*
 * download registers the caller in running and enqueues one OkHttp call. save streams the body
 * into a temporary file and renames it into place. finish, posted to the main looper, removes the
 * URL from running and calls the callback. Progress and finish look up running when their posts
 * run, so a row that calls download again for the same URL takes over the reports.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.happlaylet.ui.featuretk.DownloadCallback
import com.pelrizo.support.compat.file.FileCompat
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads APKs over OkHttp, one download per URL. Progress and the result go to the latest
 * callback given for that URL, on the main thread.
 */
object ApkDownloader {

    private val client = OkHttpClient()
    private val handler = Handler(Looper.getMainLooper())

    /** URL to the callback that hears about its running download. */
    private val running = mutableMapOf<String, DownloadCallback>()

    /**
     * The file a finished download of this URL is saved to. It only exists once the download is
     * complete, because the bytes go to a temporary file first.
     */
    fun getSaveFile(url: String?): File {
        val app = CustomApplication.app
        val dir = File(app.externalCacheDir ?: app.cacheDir, "downloads")
        // hashCode is turned unsigned so the name is never negative: a hash of -1 becomes
        // 4294967295.apk.
        return File(dir, "${(url ?: "").hashCode().toUInt()}.apk")
    }

    fun isDownloading(url: String?): Boolean = url != null && running.containsKey(url)

    /**
     * Starts the download of url, or, when it already runs, only moves its reports to callback.
     */
    fun download(context: Context, url: String?, callback: DownloadCallback) {
        if (url.isNullOrBlank()) {
            callback.onFailure()
            return
        }
        val alreadyRunning = isDownloading(url)
        // The running check has to come before this write, or every call would look already
        // running and no download would ever start.
        running[url] = callback
        if (alreadyRunning) return
        val saveFile = getSaveFile(url)
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            finish(url, false)
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                finish(url, false)
            }

            override fun onResponse(call: Call, response: Response) {
                // Any exception while reading or writing counts as a failed download.
                val saved = runCatching { save(url, response, saveFile) }.getOrDefault(false)
                finish(url, saved)
            }
        })
    }

    private fun save(url: String, response: Response, saveFile: File): Boolean = response.use {
        val body = it.body
        // A status outside 200 to 299, or a missing body, fails without creating the file.
        if (!it.isSuccessful || body == null) return false
        saveFile.parentFile?.mkdirs()
        val tmp = File(saveFile.path + ".tmp")
        val total = body.contentLength()
        var done = 0L
        var percent = -1
        body.byteStream().use { input ->
            tmp.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    output.write(buffer, 0, read)
                    done += read
                    // Reports only when the whole percent changes; an unknown length reports none.
                    val now = if (total > 0) (done * 100 / total).toInt() else -1
                    // With a 200,000-byte body, the first 8192-byte read gives 8192 * 100 / 200000
                    // = 4, so 4% is posted. Further reads that stay within the same percent post
                    // nothing.
                    if (now != percent) {
                        percent = now
                        handler.post { running[url]?.onProgress(now) }
                    }
                    read = input.read(buffer)
                }
            }
        }
        // The rename's result is the method's result, so a failed rename counts as a failed
        // download.
        tmp.renameTo(saveFile)
    }

    private fun finish(url: String, success: Boolean) {
        handler.post {
            val callback = running.remove(url) ?: return@post
            if (success) callback.onSuccess() else callback.onFailure()
        }
    }

    /** Opens the system installer for the APK through the app's FileProvider. */
    fun install(file: File) {
        val context = CustomApplication.app
        // The new-task flag is needed because the application context, not an activity, starts the
        // installer.
        val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        FileCompat.setIntentDataAndType(context, file, intent, "application/vnd.android.package-archive", false)
        context.startActivity(intent)
    }
}
