/*
 * Forwards a drama card's play and completion calls to the given listener, with their extra info
 * unchanged; a null listener makes both calls do nothing.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaCardListener

/**
 * Card listener handed to the SDK's drama card; passes each call on to [listener].
 */
class DramaCardListener(private val listener: IDJXDramaCardListener?) : IDJXDramaCardListener() {
    override fun onDJXVideoPlay(extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXVideoPlay(extraInfo)
    }

    override fun onDJXVideoCompletion(extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXVideoCompletion(extraInfo)
    }
}
