// Part of a small replacement for the Fetch2 download library (not served).
package com.tonyodev.fetch2core

/** Told of each change of an observed download, on the main thread. */
interface FetchObserver<T> {
    fun onChanged(data: T, reason: Reason)
}
