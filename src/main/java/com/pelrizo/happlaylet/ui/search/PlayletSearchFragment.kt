/*
 * load picks the SDK call from the current keyword: requestDramas for the popular list, or
 * searchDramas once search has set a keyword. page is the next page to ask for. It advances only
 * when a page comes back non-empty, and search resets it to 1 so that the next answer replaces the
 * list.
 */
package com.pelrizo.happlaylet.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletDetailDelegate
import com.pelrizo.happlaylet.databinding.FragmentSearchPlayletBinding
import com.pelrizo.happlaylet.utils.ToastUtils

/**
 * Search results of PlayletSearchActivity, paged on scrolling to the end. Before the first search
 * it shows popular dramas.
 */
class PlayletSearchFragment : Fragment() {

    companion object {
        private const val PAGE_SIZE = 10
    }

    private var _binding: FragmentSearchPlayletBinding? = null
    /**
     * It is valid only between onCreateView and onDestroyView. The SDK callback and search go
     * through _binding instead, because they may run after the view is gone.
     */
    private val binding get() = _binding!!

    /** The keyword of the list shown; null for the popular dramas. */
    private var keyword: String? = null
    private var page = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSearchPlayletBinding.inflate(inflater, container, false)
        binding.listView.disableRefresh()
        binding.listView.adapter.register(MainPlayletDetailDelegate.MainPlayletDetailModel::class.java, MainPlayletDetailDelegate())
        binding.listView.loadMore = { load() }
        binding.titleView.text = "热门推荐"
        load()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun search(keyword: String) {
        val binding = _binding ?: return
        this.keyword = keyword
        page = 1
        binding.titleView.text = "搜索结果"
        load()
    }

    private fun load() {
        // Page and keyword are captured now, so each answer is judged against the request it
        // belongs to. For example, page 1 comes back with 10 dramas, page becomes 2, and the next
        // scroll to the end asks for page 2.
        val requested = page
        val query = keyword
        val callback: (List<DJXDrama>?, DJXError?) -> Unit = { dramas, _ ->
            _binding?.let { binding ->
                if (!dramas.isNullOrEmpty()) {
                    page = requested + 1
                    binding.listView.updateData(dramas.map { MainPlayletDetailDelegate.MainPlayletDetailModel(it) }, requested == 1)
                } else if (requested == 1) {
                    binding.listView.updateData(emptyList(), true)
                    if (query != null) ToastUtils.show(binding.root.context, "没有找到相关短剧")
                }
            }
        }
        if (query == null) {
            DJXSdk.service().requestDramas(null, requested, PAGE_SIZE, callback)
        } else {
            DJXSdk.service().searchDramas(query, requested, PAGE_SIZE, callback)
        }
    }
}
