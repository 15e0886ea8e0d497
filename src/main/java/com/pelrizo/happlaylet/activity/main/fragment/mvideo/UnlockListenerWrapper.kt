/*
 * Hands the SDK's unlock request on. The forwarded call returns Unit, so the elvis branch runs
 * only when the listener is null; then the callback is cancelled.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mvideo

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama

/**
 * Unlock listener handed to the drama SDK. It passes the unlock question on to [listener]; with
 * none, the episode stays locked.
 */
class UnlockListenerWrapper(private val listener: IDJXDramaUnlockListener? = null) : IDJXDramaUnlockListener {
    override fun unlockFlowStart(drama: DJXDrama, callback: IDJXDramaUnlockListener.Callback) {
        listener?.unlockFlowStart(drama, callback) ?: callback.onCancel()
    }
}
