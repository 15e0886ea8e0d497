/*
 * Empties the cache directory but keeps the directory itself; when listFiles returns null, nothing
 * is deleted.
 */
package com.pelrizo.happlaylet.utils

import com.pelrizo.happlaylet.CustomApplication

/** Deletes what the app has put in its cache directory. */
object CacheCleaner {

    fun clean() {
        CustomApplication.app.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
