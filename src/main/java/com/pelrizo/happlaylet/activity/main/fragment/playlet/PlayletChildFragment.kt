/*
 * Loads one category's dramas from the drama SDK page by page and turns each answer into list
 * models for the delegates registered on the view. It keeps two pieces of state: page, the next
 * page to ask for, and loading, which stops the end of the list from asking twice. The parent
 * frame calls reload, canScrollUp and backToTop for pull to refresh and tab reselect. Multiple
 * style swaps whole batches through the change button and starts over after the last batch.
 */
package com.pelrizo.happlaylet.activity.main.fragment.playlet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletChangeBtDelegate
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletDelegate
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletDetailDelegate
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletTitleDelegate
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletVideoDelegate
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainSimplePlayletDelegate
import com.pelrizo.happlaylet.databinding.FragmentChildPlayletBinding

/**
 * The dramas of one category on a tab of the playlet frame, in the list style of the frame:
 * three to a row, two to a row (both paged on scroll), or mixed blocks that change batch on the
 * button.
 */
class PlayletChildFragment : Fragment() {

    companion object {
        const val STYLE_LIST = 0
        const val STYLE_MULTIPLE = 1
        const val STYLE_SIMPLE = 2

        private const val KEY_CATEGORY = "category"
        private const val KEY_STYLE = "style"

        /**
         * Category and style are stored in the arguments, so a recreated fragment gets them back.
         */
        fun newInstance(category: String, style: Int) = PlayletChildFragment().apply {
            arguments = bundleOf(KEY_CATEGORY to category, KEY_STYLE to style)
        }

        /** Rows of three dramas; the last row may leave slots empty. */
        fun rowsOfThree(dramas: List<DJXDrama>) = dramas.chunked(3).map {
            // Seven dramas give the rows 0 to 2, 3 to 5, and 6 with two null slots.
            MainPlayletDelegate.MainPlayletModel(it.getOrNull(0), it.getOrNull(1), it.getOrNull(2))
        }
    }

    private var _binding: FragmentChildPlayletBinding? = null
    private val binding get() = _binding!!

    /**
     * A missing category becomes an empty string.
     */
    private val category get() = requireArguments().getString(KEY_CATEGORY).orEmpty()
    private val style get() = requireArguments().getInt(KEY_STYLE)

    /** Next page (or batch) to request, from 1. */
    private var page = 1

    /** A page is on its way: the end of the list asks for the next one only after it came. */
    private var loading = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChildPlayletBinding.inflate(inflater, container, false)
        // The frame's own pull-to-refresh reloads this page.
        binding.listView.disableRefresh()
        // Every delegate is registered whatever the style, so any model that items can produce has
        // a view.
        binding.listView.adapter.register(MainPlayletDelegate.MainPlayletModel::class.java, MainPlayletDelegate(category))
        binding.listView.adapter.register(MainSimplePlayletDelegate.MainSimplePlayletModel::class.java, MainSimplePlayletDelegate(category))
        binding.listView.adapter.register(MainPlayletTitleDelegate.MainPlayletTitleModel::class.java, MainPlayletTitleDelegate())
        binding.listView.adapter.register(MainPlayletVideoDelegate.MainPlayletVideoModel::class.java, MainPlayletVideoDelegate())
        binding.listView.adapter.register(MainPlayletDetailDelegate.MainPlayletDetailModel::class.java, MainPlayletDetailDelegate())
        // The change button asks for the page after the batch that is shown.
        binding.listView.adapter.register(MainPlayletChangeBtDelegate.MainPlayletChangeBtModel::class.java, MainPlayletChangeBtDelegate { load { } })
        if (style != STYLE_MULTIPLE) {
            // Multiple style pages only through the change button, never on scroll.
            binding.listView.loadMore = { if (!loading) load { } }
        }
        reload { }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Loads the first page again; onDone runs when the answer is in. */
    fun reload(onDone: () -> Unit) {
        page = 1
        load(onDone)
    }

    /**
     * False when there is no view or the list is at its top, and the parent's pull to refresh
     * starts only then.
     */
    fun canScrollUp() = _binding?.listView?.listView?.canScrollVertically(-1) == true

    /** Back to the top of the list, then reloaded. */
    fun backToTop() {
        // Without a view, nothing is scrolled or reloaded.
        _binding?.listView?.listView?.scrollToPosition(0) ?: return
        reload { }
    }

    private fun load(onDone: () -> Unit) {
        // Page size per style: 10 as five rows of two, 9 for one multiple block, and 12 as four
        // rows of three.
        val count = when (style) {
            STYLE_SIMPLE -> 10
            STYLE_MULTIPLE -> 9
            else -> 12
        }
        // Kept so that the answer moves page on from the page that was actually asked for.
        val requested = page
        if (requested == 1) binding.progress.visibility = View.VISIBLE
        loading = true
        DJXSdk.service().requestDramas(category, requested, count) { dramas, _ ->
            loading = false
            // With the view gone, nothing more runs, onDone included.
            val binding = _binding ?: return@requestDramas
            binding.progress.visibility = View.GONE
            when {
                !dramas.isNullOrEmpty() -> {
                    page = requested + 1
                    // A batch replaces the shown one; a page is added below, except the first.
                    binding.listView.updateData(items(dramas), style == STYLE_MULTIPLE || requested == 1)
                }
                // After the last batch the button starts again from the first.
                style == STYLE_MULTIPLE && requested > 1 -> {
                    // With page reset, the first batch is fetched again and replaces the batch on
                    // screen.
                    page = 1
                    load { }
                }

                else -> binding.listView.stopRefreshing()
            }
            // Runs on every answer that finds the view, empty ones included, so a pull-to-refresh
            // spinner always stops.
            onDone()
        }
    }

    /**
     * With nine dramas, multiple style gives a title, a playing card for drama 0, detail rows for
     * dramas 1 and 2, a second title, two rows of three for dramas 3 to 8, and then the button.
     * Fewer dramas shrink these parts or leave them out.
     */
    private fun items(dramas: List<DJXDrama>): List<Any> = when (style) {
        // Ten dramas give five rows; an odd count leaves the last row's second slot null.
        STYLE_SIMPLE -> dramas.chunked(2).map {
            MainSimplePlayletDelegate.MainSimplePlayletModel(it.getOrNull(0), it.getOrNull(1))
        }
        // A card that plays, two detail rows, then rows of three and the change button.
        STYLE_MULTIPLE -> listOf(MainPlayletTitleDelegate.MainPlayletTitleModel(category)) +
                dramas.take(1).map { MainPlayletVideoDelegate.MainPlayletVideoModel(it) } +
                dramas.drop(1).take(2).map { MainPlayletDetailDelegate.MainPlayletDetailModel(it) } +
                listOf(MainPlayletTitleDelegate.MainPlayletTitleModel("猜你喜欢")) +
                rowsOfThree(dramas.drop(3)) +
                MainPlayletChangeBtDelegate.MainPlayletChangeBtModel("换一批")

        else -> rowsOfThree(dramas)
    }
}
