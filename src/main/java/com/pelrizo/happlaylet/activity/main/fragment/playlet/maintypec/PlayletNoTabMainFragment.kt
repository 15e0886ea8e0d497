/*
 * Builds one scrolling list of category sections. reload fetches the category list, resets the
 * list to the search row and loads the first section, and each scroll to the end appends the next
 * category's title and first dramas. nextSection is the index of the next category to request, so
 * sections always come in category order.
 */
package com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.djx.DJXSdk
import com.pelrizo.happlaylet.activity.main.fragment.bindTabTop
import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletBaseFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletChildFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletDelegate
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletSearchDelegate
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletTitleDelegate
import com.pelrizo.happlaylet.databinding.FragmentNoTabPlayletBinding

/**
 * No-tab type: one list with the search row on top, then a section per category (its title and
 * its first dramas three to a row), the next section loaded on scrolling to the end.
 */
class PlayletNoTabMainFragment : PlayletBaseFragment() {

    companion object {
        /** Dramas shown in each category's section. */
        private const val SECTION_SIZE = 6
    }

    private var _binding: FragmentNoTabPlayletBinding? = null
    private val binding get() = _binding!!

    private var categories: List<String> = emptyList()
    /**
     * Advanced before each request, so two quick scroll ends ask for two different categories.
     */
    private var nextSection = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNoTabPlayletBinding.inflate(inflater, container, false)
        bindTabTop(binding.root, binding.tvNum, binding.tvWithdraw)
        binding.listView.adapter.register(MainPlayletSearchDelegate.SearchModel::class.java, MainPlayletSearchDelegate())
        binding.listView.adapter.register(MainPlayletTitleDelegate.MainPlayletTitleModel::class.java, MainPlayletTitleDelegate())
        // The delegate gets an empty category for all rows.
        binding.listView.adapter.register(MainPlayletDelegate.MainPlayletModel::class.java, MainPlayletDelegate(""))
        // The list's own refresh starts over from the first category.
        binding.listView.loadData = { reload() }
        // Called from a scroll callback, which may run inside a layout pass: the next section is
        // added after it, as RecyclerView allows no change to its data during one.
        binding.listView.loadMore = { binding.listView.post { loadSection() } }
        reload()
        return binding.root
    }

    private fun reload() {
        binding.progress.visibility = View.VISIBLE
        DJXSdk.service().requestCategories { list, _ ->
            val binding = _binding ?: return@requestCategories
            binding.progress.visibility = View.GONE
            categories = list.orEmpty()
            nextSection = 0
            // true replaces the whole list, dropping the earlier sections.
            binding.listView.updateData(listOf(MainPlayletSearchDelegate.SearchModel()), true)
            loadSection()
        }
    }

    /** Adds the next category's section; categories without dramas are skipped. */
    private fun loadSection() {
        // Past the last category the list is complete, and nothing more is requested.
        val category = categories.getOrNull(nextSection) ?: return
        nextSection++
        DJXSdk.service().requestDramas(category, 1, SECTION_SIZE) { dramas, _ ->
            val binding = _binding ?: return@requestDramas
            if (dramas.isNullOrEmpty()) {
                // For categories A, B and C where B is empty: after A, the next scroll end gets
                // B's empty answer and goes straight on to C, and the scroll end after that finds
                // no index 3 and stops.
                loadSection()
                return@requestDramas
            }
            // false appends the section below the ones already shown.
            binding.listView.updateData(
                listOf(MainPlayletTitleDelegate.MainPlayletTitleModel(category)) +
                        PlayletChildFragment.rowsOfThree(dramas),
                false
            )
        }
    }

    /**
     * Guarded because the event bus can call this while no view exists.
     */
    override fun backToTop() {
        val binding = _binding ?: return
        binding.listView.listView.scrollToPosition(0)
        // This also resets nextSection, so sections after the first must be scrolled to again.
        reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
