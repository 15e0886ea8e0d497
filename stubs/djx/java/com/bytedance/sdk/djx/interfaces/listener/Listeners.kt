// Stand-in for the DJX drama SDK (not served by any registry): the listeners its widgets report to.
package com.bytedance.sdk.djx.interfaces.listener

import com.bytedance.sdk.djx.model.DJXDrama

/**
 * Playback of the detail page. extraInfo holds "drama_id", "index" (current episode) and
 * "unlock_index" (highest episode that may be played).
 */
abstract class IDJXDramaListener {
    open fun onDJXPageChange(index: Int, extraInfo: MutableMap<String, Any>?) {}
    open fun onDJXVideoPlay(extraInfo: MutableMap<String, Any>?) {}
    open fun onDJXVideoPause(extraInfo: MutableMap<String, Any>?) {}
    open fun onDJXVideoContinue(extraInfo: MutableMap<String, Any>?) {}
    open fun onDJXVideoCompletion(extraInfo: MutableMap<String, Any>?) {}
}

/** The feed: a page (drama) comes into view, starts and finishes playing. */
abstract class IDJXDrawListener {
    open fun onDJXPageChange(position: Int, extraInfo: MutableMap<String, Any>?) {}
    open fun onDJXVideoPlay(extraInfo: MutableMap<String, Any>?) {}
    open fun onDJXVideoCompletion(extraInfo: MutableMap<String, Any>?) {}
}

/** Ad pages that the feed places between dramas. */
abstract class IDJXAdListener {
    open fun onDJXAdShow(extraInfo: MutableMap<String, Any>?) {}
}

/** The drama list: a drama was tapped. */
abstract class IDJXDramaHomeListener {
    open fun onDJXItemClick(drama: DJXDrama, extraInfo: MutableMap<String, Any>?) {}
}

/** The drama card's preview starts and finishes playing. */
abstract class IDJXDramaCardListener {
    open fun onDJXVideoPlay(extraInfo: MutableMap<String, Any>?) {}
    open fun onDJXVideoCompletion(extraInfo: MutableMap<String, Any>?) {}
}

/** Asked before a locked episode plays; the episode plays once [Callback.onConfirm] is called. */
interface IDJXDramaUnlockListener {
    /** [drama]'s index is the episode to unlock. */
    fun unlockFlowStart(drama: DJXDrama, callback: Callback)

    interface Callback {
        fun onConfirm()
        fun onCancel()
    }
}
