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

/** The feed. adOffset > 0 places an ad page after every adOffset dramas. */
class DJXWidgetDrawParams private constructor() {
    var adOffset = 0
        private set
    var closeHidden = false
        private set
    var closeListener: View.OnClickListener? = null
        private set
    var channelNameHidden = false
        private set
    var listener: IDJXDrawListener? = null
        private set
    var adListener: IDJXAdListener? = null
        private set
    var enterDelegate: DJXEnterDelegate? = null
        private set

    fun adOffset(offset: Int) = apply { adOffset = offset }

    /** The stand-in's feed holds dramas only. */
    fun drawContentType(type: Int) = this

    /** The stand-in has one channel, the recommended one. */
    fun drawChannelType(type: Int) = this

    fun hideClose(hide: Boolean, listener: View.OnClickListener?) = apply { closeHidden = hide; closeListener = listener }

    fun hideChannelName(hide: Boolean) = apply { channelNameHidden = hide }

    /** The feed enters a drama through the enter delegate, not a detail page of its own. */
    fun detailConfig(config: DJXDramaDetailConfig) = this

    fun listener(listener: IDJXDrawListener?) = apply { this.listener = listener }

    fun adListener(listener: IDJXAdListener?) = apply { this.adListener = listener }

    fun setEnterDelegate(delegate: DJXEnterDelegate) = apply { enterDelegate = delegate }

    companion object {
        fun obtain() = DJXWidgetDrawParams()
    }
}

/** The drama list. It enters a drama through the enter delegate, not a detail page of its own. */
class DJXWidgetDramaHomeParams private constructor() {
    var backButtonShown = true
        private set
    var enterDelegate: DJXEnterDelegate? = null
        private set
    var listener: IDJXDramaHomeListener? = null
        private set

    fun showBackBtn(show: Boolean) = apply { backButtonShown = show }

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

/** A drama card: a preview of [width] dp. */
class DJXWidgetDramaCardParams private constructor() {
    var width = 0
        private set
    var soundButtonHidden = false
        private set
    var replayButtonHidden = false
        private set
    var muted = false
        private set
    var looping = false
        private set
    var autoPlay = false
        private set
    var clickListener: (() -> Unit)? = null
        private set
    var listener: IDJXDramaCardListener? = null
        private set

    fun width(dp: Int) = apply { width = dp }

    fun hideSoundButton(hide: Boolean) = apply { soundButtonHidden = hide }

    fun hideReplayButton(hide: Boolean) = apply { replayButtonHidden = hide }

    fun muteDefault(mute: Boolean) = apply { muted = mute }

    fun looping(loop: Boolean) = apply { looping = loop }

    fun autoPlay(play: Boolean) = apply { autoPlay = play }

    fun clickListener(listener: () -> Unit) = apply { clickListener = listener }

    fun listener(listener: IDJXDramaCardListener?) = apply { this.listener = listener }

    companion object {
        fun obtain() = DJXWidgetDramaCardParams()
    }
}
