// Stand-in for the DJX drama SDK (not served by any registry): the parameters of its widgets.
package com.bytedance.sdk.djx.params

import android.content.Context
import android.view.View
import com.bytedance.sdk.djx.interfaces.listener.IDJXAdListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaCardListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig

/** Called with the drama to open and the position (ms) reached in its current episode. */
fun interface DJXEnterDelegate {
    fun onEnter(context: Context, drama: DJXDrama, currentDuration: Int)
}

/** The feed: dramas only, with no close button or channel name of its own. */
@Suppress("UNUSED_PARAMETER")
class DJXWidgetDrawParams private constructor() {
    var listener: IDJXDrawListener? = null
        private set
    var enterDelegate: DJXEnterDelegate? = null
        private set

    fun adOffset(offset: Int) = this

    /** The stand-in's feed holds dramas only. */
    fun drawContentType(type: Int) = this

    /** The stand-in has one channel, the recommended one. */
    fun drawChannelType(type: Int) = this

    fun hideClose(hide: Boolean, listener: View.OnClickListener?) = this

    fun hideChannelName(hide: Boolean) = this

    /** The feed enters a drama through the enter delegate, not a detail page of its own. */
    fun detailConfig(config: DJXDramaDetailConfig) = this

    fun listener(listener: IDJXDrawListener?) = apply { this.listener = listener }

    fun adListener(listener: IDJXAdListener?) = this

    fun setEnterDelegate(delegate: DJXEnterDelegate) = apply { enterDelegate = delegate }

    companion object {
        fun obtain() = DJXWidgetDrawParams()
    }
}

/**
 * The drama list, with no back button of its own. It enters a drama through the enter delegate,
 * not a detail page of its own.
 */
@Suppress("UNUSED_PARAMETER")
class DJXWidgetDramaHomeParams private constructor() {
    var enterDelegate: DJXEnterDelegate? = null
        private set
    var listener: IDJXDramaHomeListener? = null
        private set

    fun showBackBtn(show: Boolean) = this

    fun setEnterDelegate(delegate: DJXEnterDelegate) = apply { enterDelegate = delegate }

    fun listener(listener: IDJXDramaHomeListener?) = apply { this.listener = listener }

    companion object {
        fun obtain(detailConfig: DJXDramaDetailConfig) = DJXWidgetDramaHomeParams()
    }
}

/** The detail page of drama [id], opened at episode [index]. */
class DJXWidgetDramaDetailParams private constructor(
    val id: Long,
    val index: Int,
    val detailConfig: DJXDramaDetailConfig
) {
    enum class DJXDramaEnterFrom { DEFAULT, SKIT_MIXED, DRAMA_HISTORY }

    var currentDuration = 0
        private set

    /** Position (ms) in the first episode to play from. */
    fun currentDuration(duration: Int) = apply { currentDuration = duration }

    /** Where the page was entered from: the stand-in plays the same way from everywhere. */
    fun fromGid(gid: String) = this

    fun from(from: DJXDramaEnterFrom) = this

    companion object {
        fun obtain(id: Long, index: Int, detailConfig: DJXDramaDetailConfig) = DJXWidgetDramaDetailParams(id, index, detailConfig)
    }
}

/** A drama card: a preview of [width] dp with sound and replay buttons, played on a loop. */
@Suppress("UNUSED_PARAMETER")
class DJXWidgetDramaCardParams private constructor() {
    var width = 0
        private set
    var muted = false
        private set
    var clickListener: (() -> Unit)? = null
        private set
    var listener: IDJXDramaCardListener? = null
        private set

    fun width(dp: Int) = apply { width = dp }

    fun hideSoundButton(hide: Boolean) = this

    fun hideReplayButton(hide: Boolean) = this

    fun muteDefault(mute: Boolean) = apply { muted = mute }

    fun looping(loop: Boolean) = this

    fun autoPlay(play: Boolean) = this

    fun clickListener(listener: () -> Unit) = apply { clickListener = listener }

    fun listener(listener: IDJXDramaCardListener?) = apply { this.listener = listener }

    companion object {
        fun obtain() = DJXWidgetDramaCardParams()
    }
}
