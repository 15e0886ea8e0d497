// Part of a small replacement for the Fetch2 download library (not served): runs downloads
// through OkHttp on background threads and tells each download's observers of progress and the
// end on the main thread; a failed download goes to the error callback given to enqueue.
package com.tonyodev.fetch2

import android.os.Handler
import android.os.Looper
import com.tonyodev.fetch2core.FetchObserver
import com.tonyodev.fetch2core.Reason
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class Fetch private constructor(private val configuration: FetchConfiguration) {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Downloads live only in this map for the life of the instance, whereas Fetch2 keeps them in a
     * database that outlasts restarts.
     */
    private val downloads = ConcurrentHashMap<Int, Download>()
    private val observers = ConcurrentHashMap<Int, CopyOnWriteArrayList<FetchObserver<Download>>>()

    private val executor = Executors.newFixedThreadPool(configuration.concurrentLimit)

    private inner class Job(private val download: Download, val onError: ((Error) -> Unit)?) : Runnable {
        override fun run() {
            if (downloads[download.id] !== download) return
            var lastProgress = Int.MIN_VALUE
            try {
                configuration.httpDownloader.download(download, { downloads[download.id] !== download }) {
                    if (download.progress != lastProgress) {
                        lastProgress = download.progress
                        notify(download, Reason.DOWNLOAD_PROGRESS_CHANGED)
                    }
                }
                if (downloads[download.id] === download) notify(download, Reason.DOWNLOAD_COMPLETED)
            } catch (e: Exception) {
                download.error = if (e is OkHttpDownloader.HttpException) Error.HTTP_ERROR else Error.UNKNOWN_IO_ERROR
                // Fetch2 reports a failed download to its listeners and observers, and calls the
                // enqueue error callback only when the enqueue itself fails.
                if (downloads[download.id] === download) mainHandler.post { onError?.invoke(download.error) }
            }
        }
    }

    private fun notify(download: Download, reason: Reason) {
        mainHandler.post { observers[download.id]?.forEach { it.onChanged(download, reason) } }
    }

    /** Attaches [observer] to the download of [id]. */
    fun attachFetchObserversForDownload(id: Int, observer: FetchObserver<Download>): Fetch = apply {
        observers.getOrPut(id) { CopyOnWriteArrayList() }.add(observer)
    }

    /** Queues [request]; [func] gets it once queued, [func2] the error when it cannot be or its download fails. */
    fun enqueue(request: Request, func: ((Request) -> Unit)?, func2: ((Error) -> Unit)?): Fetch = apply {
        val download = Download(request)
        if (downloads.putIfAbsent(request.id, download) != null) {
            mainHandler.post { func2?.invoke(Error.REQUEST_WITH_ID_ALREADY_EXIST) }
            return@apply
        }
        mainHandler.post { func?.invoke(request) }
        notify(download, Reason.DOWNLOAD_QUEUED)
        executor.execute(Job(download, func2))
    }

    /** Stops the download of [id] and detaches its observers. */
    fun remove(id: Int): Fetch = apply {
        downloads.remove(id)
        observers.remove(id)
    }

    /** Stops the download of [id] and deletes its file. */
    fun delete(id: Int): Fetch = apply {
        downloads.remove(id)?.let { File(it.file).delete() }
    }

    /** Stops every download and its threads; this instance takes no more. */
    fun close() {
        downloads.clear()
        observers.clear()
        executor.shutdownNow()
    }

    object Impl {
        fun getInstance(configuration: FetchConfiguration) = Fetch(configuration)
    }
}
