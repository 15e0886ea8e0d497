// Part of a small replacement for the Fetch2 download library (not served): the state of one
// request's download.
package com.tonyodev.fetch2

class Download(val request: Request) {
    val id get() = request.id
    val file get() = request.file
    @Volatile var downloaded = 0L
    /** Content length, -1 while unknown. */
    @Volatile var total = -1L
    @Volatile var error = Error.NONE

    /** Percent done, -1 while the size is unknown. */
    val progress: Int get() = if (total > 0) (downloaded * 100 / total).toInt() else -1
}
