package com.bytedance.sdk.commonsdk.biz.proguard.a2

import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Watch history and favourite dramas, kept by the drama SDK. Pages start at 1; a list is null when
 * the SDK answers with an error.
 */
object DramaRecords {

    /** Favourite dramas, newest first. */
    suspend fun favourites(page: Int, size: Int): List<DJXDrama>? = suspendCoroutine { cont ->
        DJXSdk.service().requestFavourites(page, size) { list, _ -> cont.resume(list) }
    }

    /** Watched dramas, newest first, each at the episode reached. */
    suspend fun history(page: Int, size: Int): List<DJXDrama>? = suspendCoroutine { cont ->
        DJXSdk.service().requestHistory(page, size) { list, _ -> cont.resume(list) }
    }

    /** Clears the watch history. */
    suspend fun clearHistory() = suspendCoroutine<Unit> { cont ->
        DJXSdk.service().clearHistory { _, _ -> cont.resume(Unit) }
    }
}
