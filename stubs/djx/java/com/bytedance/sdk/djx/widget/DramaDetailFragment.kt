// Stand-in for the DJX drama SDK (not served by any registry): the detail page. It plays one
// drama episode by episode, asks the app's unlock listener before a locked episode, keeps the
// watch history and the favourite mark, and reports playback to the app's drama listener.
package com.bytedance.sdk.djx.widget

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.DJXService
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams

internal class DramaDetailFragment(private val params: DJXWidgetDramaDetailParams) : Fragment() {
    private val config = params.detailConfig
    private lateinit var drama: DJXDrama
    /** The episode playing or last played; 0 before the first one plays. */
    private var index = 0
    private var resumeOnReturn = false
    private lateinit var episodeView: TextView
    private lateinit var progressView: TextView
    private lateinit var playButton: TextView
    private lateinit var favouriteButton: TextView
    private val clock = PlayClock({ progressView.text = "${time(it)} / ${time(PlayClock.EPISODE_MS)}" }, ::onCompletion)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        drama = DJXService.find(params.id) ?: return ctx.label("短剧不存在")
        episodeView = ctx.label("", 16f)
        progressView = ctx.label("")
        playButton = ctx.button("播放") {
            when {
                clock.playing -> pause()
                index == 0 -> open(params.index, params.currentDuration)
                else -> resume()
            }
        }
        favouriteButton = ctx.button("") {
            DJXService.setFavourite(drama.copy(index = index), !DJXService.isFavourite(drama.id))
            showFavourite()
        }
        showFavourite()
        val buttons = LinearLayout(ctx)
        listOf(playButton, ctx.button("下一集") { next() }, favouriteButton).forEach {
            buttons.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginEnd = ctx.dp(8) })
        }
        val page = ctx.column().apply {
            setPadding(ctx.dp(16), ctx.dp(72), ctx.dp(16), ctx.dp(16))
            addView(ctx.cover(drama).apply { setOnClickListener { playButton.performClick() } }, ViewGroup.LayoutParams.MATCH_PARENT, ctx.dp(360))
            addView(ctx.label(drama.title, 20f))
            addView(episodeView)
            addView(progressView)
            addView(buttons)
            addView(ctx.label(drama.desc))
        }
        open(params.index, params.currentDuration)
        return ScrollView(ctx).apply {
            setBackgroundColor(Color.BLACK)
            addView(page)
        }
    }

    override fun onPause() {
        super.onPause()
        resumeOnReturn = clock.playing
        pause()
    }

    override fun onResume() {
        super.onResume()
        if (resumeOnReturn) resume()
    }

    private fun unlockedTo() = maxOf(config.freeSet, DJXService.unlockedTo(drama.id))

    /** Plays episode [i] from [from] ms, once the app's unlock listener has confirmed it if locked. */
    private fun open(i: Int, from: Int) {
        if (i <= unlockedTo()) return play(i, from)
        pause()
        config.unlockListener.unlockFlowStart(drama.copy(index = i), object : IDJXDramaUnlockListener.Callback {
            override fun onConfirm() {
                DJXService.unlock(drama.id, i)
                play(i, from)
            }

            override fun onCancel() {}
        })
    }

    private fun play(i: Int, from: Int) {
        index = i
        episodeView.text = "第 $i 集 / 共 ${drama.total} 集"
        DJXService.addHistory(drama.copy(index = i))
        config.listener?.onDJXPageChange(i, extra())
        clock.play(from)
        playButton.text = "暂停"
        config.listener?.onDJXVideoPlay(extra())
    }

    private fun pause() {
        if (!clock.playing) return
        clock.pause()
        playButton.text = "继续"
        config.listener?.onDJXVideoPause(extra())
    }

    private fun resume() {
        clock.resume()
        playButton.text = "暂停"
        config.listener?.onDJXVideoContinue(extra())
    }

    private fun next() {
        if (index in 1 until drama.total) open(index + 1, 0)
    }

    private fun onCompletion() {
        playButton.text = "继续"
        config.listener?.onDJXVideoCompletion(extra())
        next()
    }

    private fun showFavourite() {
        favouriteButton.text = if (DJXService.isFavourite(drama.id)) "已收藏" else "收藏"
    }

    private fun extra() = mutableMapOf<String, Any>("drama_id" to drama.id, "index" to index, "unlock_index" to unlockedTo())
}
