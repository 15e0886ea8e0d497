/*
 * Forwards the draw feed's page-change, play and completion calls to the given listener, passing
 * the page position and extra info through unchanged; a null listener drops all of them.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener

/**
 * Feed listener handed to the SDK's draw widget; passes each call on to [listener].
 */
class DrawListenerWrapper(private val listener: IDJXDrawListener?) : IDJXDrawListener() {
    override fun onDJXPageChange(position: Int, extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXPageChange(position, extraInfo)
    }

    override fun onDJXVideoPlay(extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXVideoPlay(extraInfo)
    }

    override fun onDJXVideoCompletion(extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXVideoCompletion(extraInfo)
    }
}
