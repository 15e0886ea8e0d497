/*
 * Binds a drama row that plays a preview card loaded from the DJX SDK next to the same title,
 * count, tag, description and heat texts as the cover row. onBindViewHolder fills the texts and
 * listeners, then bindDramaCard sizes the video container and either moves the cached card into it
 * or asks DJXSdk.factory() for a new one. cardElement is the only card the delegate keeps, and all
 * its holders share it, so a newly loaded card replaces it. Tapping the row, the go-watch view or
 * the card itself starts PlayletDetailActivity for the drama.
 */
package com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXElement
import com.bytedance.sdk.djx.IDJXWidgetFactory
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.params.DJXWidgetDramaCardParams
import com.drakeet.multitype.ItemViewDelegate
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.main.fragment.mvideo.DramaCardListener
import com.pelrizo.happlaylet.ui.playletdetail.PlayletDetailActivity
import com.pelrizo.happlaylet.utils.DramDisplayHelper
import com.pelrizo.support.utils.utils.DensityUtils

class MainPlayletVideoDelegate: ItemViewDelegate<MainPlayletVideoDelegate.MainPlayletVideoModel, MainPlayletVideoDelegate.MainPlayletVideoViewHolder>() {
    data class MainPlayletVideoModel(val drama: DJXDrama)

    class MainPlayletVideoViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val videoView: ViewGroup = rootView.findViewById(R.id.video_view)
        val titleView: TextView = rootView.findViewById(R.id.title_view)
        val countView: TextView = rootView.findViewById(R.id.count_view)
        val tagView: TextView = rootView.findViewById(R.id.tag_view)
        val detailView: TextView = rootView.findViewById(R.id.detail_view)
        val heatView: TextView = rootView.findViewById(R.id.heat_view)
        val goWatchView: View = rootView.findViewById(R.id.go_watch_view)
    }

    override fun onBindViewHolder(holder: MainPlayletVideoViewHolder, item: MainPlayletVideoModel) {
        val drama = item.drama
        holder.titleView.text = drama.title
        holder.countView.text = DramDisplayHelper.getCountText(drama, "新剧")
        holder.heatView.text = DramDisplayHelper.heatText(drama)
        holder.tagView.text = DramDisplayHelper.tagText(drama)
        holder.detailView.text = "${drama.desc}"
        holder.goWatchView.setOnClickListener {
            openDetailFromButton(drama, it)
        }

        // Any exception inside is caught there, so the heat background and row listener below are
        // still set.
        bindDramaCard(drama, holder.videoView)

        val gd = GradientDrawable()
        gd.setColor(Color.parseColor("#FD5E6D"))
        gd.setShape(GradientDrawable.RECTANGLE)
        gd.setCornerRadius(DensityUtils.dp2px(holder.heatView.context, 5f))
        holder.heatView.background = gd

        holder.itemView.setOnClickListener {
            openDetailFromItem(drama, it)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): MainPlayletVideoViewHolder {
        return MainPlayletVideoViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.delegate_item_playlet_video, parent, false)
        )
    }

    companion object {
        private fun openDetailFromItem(drama: DJXDrama, view: View) {
            PlayletDetailActivity.start(view.context, drama)
        }

        private fun openDetailFromButton(drama: DJXDrama, view: View){
            PlayletDetailActivity.start(view.context, drama)
        }

        /**
         * Uses the container's context, which the card's click lambda captured when the load was
         * requested.
         */
        private fun openDetailFromCard(container: ViewGroup, drama: DJXDrama) {
            PlayletDetailActivity.start(container.context, drama)
        }
    }

    /**
     * One card slot for the whole delegate, not one per holder. It holds the last card loaded with
     * success, and its drama decides whether a later bind can reuse it instead of loading again.
     */
    private var cardElement: IDJXElement? = null

    private fun bindDramaCard(drama: DJXDrama, container: ViewGroup) {
        // Every exception in binding is caught and dropped, including one for a container without
        // layout params, so the container stays as far as the bind got.
        kotlin.runCatching {
            val widthRatio = 0.5
            // On a 1080 px wide screen the container becomes (1080 * 0.5).toInt() = 540 px wide
            // and 540 * 600 / 432 = 750 px tall.
            val width = (container.context.resources.displayMetrics.widthPixels * widthRatio).toInt()
            val height = width * 600 / 432
            container.layoutParams = (container.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")).apply {
                this.width = width
                this.height = height
            }
            // Cleared before the SDK check so a recycled holder never keeps another row's card,
            // even when no card can be loaded. A card shown here that is not the one kept for
            // reuse is released; the container remembers which drama it now waits for.
            (container.getChildAt(0)?.tag as? IDJXElement)?.takeIf { it !== cardElement }?.destroy()
            container.removeAllViews()
            // onSuccess compares against this id to drop a card that arrives after the holder was
            // bound to another drama.
            container.tag = drama.id
            // Without a started SDK no load is tried and the container stays empty; the next bind
            // after the SDK starts tries again.
            if (!DJXSdk.isStartSuccess()) {
                return
            }
            // Reuse the already loaded card when it shows the same drama
            val existedDrama = cardElement?.drama
            // Only the ids are compared, so a different DJXDrama object with the same id still
            // reuses the loaded card.
            if (existedDrama != null && drama.id == existedDrama.id) {
                cardElement?.view?.let {
                    container.removeAllViews()
                    // The card may still stand in the holder that showed it before.
                    (it.parent as? ViewGroup)?.removeView(it)
                    // The card is 768/432 of its width tall, for example 540 * 768 / 432 = 960 px
                    // for a 540 px container, and it sits at the container's bottom edge.
                    container.addView(it, FrameLayout.LayoutParams(width, width * 768 / 432))
                    // The cast holds because addView has just given the card
                    // FrameLayout.LayoutParams.
                    it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply {
                        gravity = Gravity.BOTTOM
                    }
                }
                // Returning skips the load, so one card instance is moved between rows that show
                // the same drama instead of being created again.
                return
            }
            // The SDK takes the card width in dp, so the pixel width is converted back. The card
            // starts muted, plays on its own and loops, with its sound and replay buttons shown.
            val params = DJXWidgetDramaCardParams.obtain().apply {
                this.width(DensityUtils.px2dp(container.context, width))
                hideSoundButton(false)
                hideReplayButton(false)
                muteDefault(true)
                looping(true)
                autoPlay(true)
                // The lambda captures this container and drama, so tapping the card opens the
                // drama the card was loaded for.
                clickListener { openDetailFromCard(container, drama) }
                listener(DramaCardListener(null))

            }
            DJXSdk.factory().loadDramaCard(params, drama.id.toInt(), object : IDJXWidgetFactory.Callback {
                override fun onSuccess(element: IDJXElement?) {
                    // The card it replaces is released unless a row still shows it.
                    cardElement?.takeIf { it.view.parent == null }?.destroy()
                    // The new card becomes the only cached one and tags its own view with itself,
                    // so a later bind can find it through getChildAt(0)?.tag and destroy it once
                    // it is no longer cached.
                    cardElement = element
                    element?.view?.tag = element
                    // A late card is not put into a holder that now shows another drama.
                    if (container.tag != drama.id) return
                    // Placed as on the reuse path: container width, width * 768 / 432 height,
                    // bottom gravity.
                    element?.view?.let {
                        container.removeAllViews()
                        container.addView(it, FrameLayout.LayoutParams(width, width * 768 / 432))
                        it.layoutParams = (it.layoutParams as FrameLayout.LayoutParams).apply {
                            gravity = Gravity.BOTTOM
                        }
                    }
                }

                // On a failed load the container stays as the bind left it, which is empty.
                override fun onError(error: DJXError) {
                }
            })
        }
    }
}
