/*
 * Forwards the draw widget's ad-show calls to the given listener; with a null listener every call
 * is dropped with no effect.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener

/**
 * Ad listener handed to the SDK's draw widget; passes each call on to [listener].
 */
class AdListenerWrapper(private val listener: IDJXAdListener?) : IDJXAdListener() {
    override fun onDJXAdShow(extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXAdShow(extraInfo)
    }
}
