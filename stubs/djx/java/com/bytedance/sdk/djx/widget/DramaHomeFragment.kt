// Stand-in for the DJX drama SDK (not served by any registry): the drama list. A row of
// categories over the dramas of the chosen one; tapping a drama tells the app's home listener
// and enters it through the app's enter delegate.
package com.bytedance.sdk.djx.widget

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.DJXService
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams

internal class DramaHomeFragment(private val params: DJXWidgetDramaHomeParams) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val list = ctx.column()
        val tabs = LinearLayout(ctx)
        (listOf<String?>(null) + DJXService.catalogue.map { it.type }.distinct()).forEach { category ->
            tabs.addView(ctx.button(category ?: "全部") { showDramas(list, category) },
                LinearLayout.LayoutParams(-2, -2).apply { marginEnd = ctx.dp(8) })
        }
        showDramas(list, null)
        return ctx.column().apply {
            setBackgroundColor(Color.BLACK)
            setPadding(ctx.dp(12), ctx.dp(8), ctx.dp(12), 0)
            addView(HorizontalScrollView(ctx).apply { addView(tabs) })
            addView(ScrollView(ctx).apply { addView(list) }, LinearLayout.LayoutParams(-1, 0, 1f))
        }
    }

    private fun showDramas(list: LinearLayout, category: String?) {
        val ctx = list.context
        list.removeAllViews()
        DJXService.catalogue.filter { category == null || it.type == category }.forEach { drama ->
            list.addView(LinearLayout(ctx).apply {
                setPadding(0, ctx.dp(8), 0, ctx.dp(8))
                addView(ctx.cover(drama).apply { textSize = 12f }, ctx.dp(90), ctx.dp(120))
                addView(ctx.column().apply {
                    setPadding(ctx.dp(12), 0, 0, 0)
                    addView(ctx.label(drama.title, 16f))
                    addView(ctx.label("${drama.type} · 共${drama.total}集 · ${drama.score}分"))
                    addView(ctx.label(drama.desc).apply { maxLines = 2 })
                })
                setOnClickListener {
                    params.listener?.onDJXItemClick(drama, mutableMapOf("drama_id" to drama.id))
                    params.enterDelegate?.onEnter(it.context, drama, 0)
                }
            })
        }
    }
}
