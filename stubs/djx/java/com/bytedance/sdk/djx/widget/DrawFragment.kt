// Stand-in for the DJX drama SDK (not served by any registry): the feed. One drama a page, paged
// vertically; a page plays one episode and then the feed moves on. Its button enters the drama
// through the app's enter delegate.
package com.bytedance.sdk.djx.widget

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.sdk.djx.DJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams

internal class DrawFragment(private val params: DJXWidgetDrawParams) : Fragment() {
    private val pages: List<DJXDrama> = DJXService.catalogue
    private lateinit var pager: ViewPager2
    private var current = -1
    private var resumeOnReturn = false
    private val clock = PlayClock({}, ::onCompletion)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        pager = ViewPager2(ctx).apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            adapter = PageAdapter()
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) = show(position)
            })
        }
        return FrameLayout(ctx).apply {
            setBackgroundColor(Color.BLACK)
            addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onResume() {
        super.onResume()
        if (current < 0 && pages.isNotEmpty()) show(pager.currentItem) else if (resumeOnReturn) clock.resume()
    }

    override fun onPause() {
        super.onPause()
        resumeOnReturn = clock.playing
        clock.pause()
    }

    private fun show(position: Int) {
        if (position == current) return
        current = position
        val drama = pages[position]
        clock.play(0)
        params.listener?.onDJXPageChange(position, extra(drama))
        params.listener?.onDJXVideoPlay(extra(drama))
    }

    private fun onCompletion() {
        params.listener?.onDJXVideoCompletion(extra(pages[current]))
        if (current + 1 < pages.size) pager.currentItem = current + 1
    }

    private fun extra(drama: DJXDrama) = mutableMapOf<String, Any>("drama_id" to drama.id, "index" to drama.index)

    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = pages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val page = parent.context.column().apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                gravity = Gravity.CENTER
                setPadding(context.dp(16), 0, context.dp(16), 0)
            }
            return object : RecyclerView.ViewHolder(page) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val page = holder.itemView as LinearLayout
            val ctx = page.context
            page.removeAllViews()
            val drama = pages[position]
            page.addView(ctx.cover(drama), ViewGroup.LayoutParams.MATCH_PARENT, ctx.dp(360))
            page.addView(ctx.label("${drama.title} · 第${drama.index}集", 18f))
            page.addView(ctx.label(drama.desc))
            page.addView(ctx.button("看完整剧") { params.enterDelegate?.onEnter(it.context, drama, clock.position) })
        }
    }
}
