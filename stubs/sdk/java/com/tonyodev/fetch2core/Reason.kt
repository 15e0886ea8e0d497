// Part of a small replacement for the Fetch2 download library (not served).
package com.tonyodev.fetch2core

/**
 * Fetch2 also reports pauses, errors and removals.
 */
enum class Reason {
    DOWNLOAD_QUEUED,
    DOWNLOAD_PROGRESS_CHANGED,
    DOWNLOAD_COMPLETED
}
