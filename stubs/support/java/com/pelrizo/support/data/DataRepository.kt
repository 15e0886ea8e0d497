// Replacement for the maker's data library (not served): loads a group of the app's online
// parameters through the app's own loader (OnlineParamsLoader) and tells the subscriber, on the main thread,
// when the load has ended.
package com.pelrizo.support.data

import com.bytedance.sdk.commonsdk.biz.proguard.j4.OnlineParamsLoader
import com.pelrizo.happlaylet.CustomApplication

class DataRepository private constructor() {
    private var ended = false
    private var onEnd: (() -> Unit)? = null

    /** Starts loading the parameters of [group]. */
    fun load(group: String): DataRepository {
        OnlineParamsLoader.getInstance().load(CustomApplication.app, group) {
            ended = true
            onEnd?.invoke()
        }
        return this
    }

    /** [onEnd] runs once the load has ended, whether or not it brought new values. */
    fun subscribe(onEnd: () -> Unit) {
        if (ended) onEnd() else this.onEnd = onEnd
    }

    companion object {
        /** The repository of the online-parameter API [service] (the app's AppApi). */
        fun of(service: Class<*>) = DataRepository()
    }
}
