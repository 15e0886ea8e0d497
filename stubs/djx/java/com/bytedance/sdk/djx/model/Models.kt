// Stand-in for the DJX drama SDK (not served by any registry): its models.
package com.bytedance.sdk.djx.model

import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener

/**
 * A drama of the catalogue. index is the episode it stands at (the episode reached in history),
 * total its episode count, status 0 finished and 1 still updating, type its category.
 */
data class DJXDrama(
    val id: Long = 0,
    val title: String = "",
    val coverImage: String = "",
    val total: Int = 0,
    val index: Int = 1,
    val status: Int = 0,
    val desc: String = "",
    val type: String = "",
    val tags: List<String> = emptyList(),
    val score: Double = 0.0,
    val heat: Long = 0
) : java.io.Serializable

class DJXError(val code: Int, val msg: String)

/** MODE_SPECIFIC: locked episodes are unlocked by the app through its unlock listener. */
enum class DJXDramaUnlockAdMode { MODE_SPECIFIC }

/**
 * How the detail page plays: the first [freeSet] episodes are free, later ones are locked until
 * [unlockListener] confirms them.
 */
class DJXDramaDetailConfig private constructor(val freeSet: Int, val unlockListener: IDJXDramaUnlockListener) {
    var listener: IDJXDramaListener? = null
        private set
    /** The stand-in shows no reward dialog of its own, so there is nothing to hide. */
    fun hideRewardDialog(hide: Boolean) = this

    fun listener(listener: IDJXDramaListener?) = apply { this.listener = listener }

    @Suppress("UNUSED_PARAMETER")
    fun adListener(listener: IDJXAdListener?) = this

    companion object {
        fun obtain(mode: DJXDramaUnlockAdMode, freeSet: Int, unlockListener: IDJXDramaUnlockListener) =
            DJXDramaDetailConfig(freeSet, unlockListener)
    }
}
