/*
 * Forwards a tapped drama and its extra info from the home widget to the given listener; when the
 * listener is null, taps do nothing.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.model.DJXDrama

/**
 * Drama-list listener handed to the SDK's home widget; passes each call on to [listener].
 */
class HomeListenerWrapper(private val listener: IDJXDramaHomeListener?) : IDJXDramaHomeListener() {
    override fun onDJXItemClick(drama: DJXDrama, extraInfo: MutableMap<String, Any>?) {
        listener?.onDJXItemClick(drama, extraInfo)
    }
}
