/*
 * Forwards the detail page's playback events (page change, play, pause, continue and completion)
 * to the given listener with their arguments unchanged, and a null listener drops them all. Only
 * these five calls of IDJXDramaListener are overridden here.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener

/**
 * Drama listener handed to the SDK's detail page; passes each call on to [listener].
 */
class ListenerWrapper(private val listener: IDJXDramaListener?) : IDJXDramaListener() {
    override fun onDJXPageChange(index: Int, extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXPageChange(index, extraInfo)
    }

    override fun onDJXVideoPlay(extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXVideoPlay(extraInfo)
    }

    override fun onDJXVideoPause(extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXVideoPause(extraInfo)
    }

    override fun onDJXVideoContinue(extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXVideoContinue(extraInfo)
    }

    override fun onDJXVideoCompletion(extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXVideoCompletion(extraInfo)
    }
}
