package com.pelrizo.happlaylet.activity.main.fragment.playlet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelrizo.happlaylet.databinding.FragmentMainPlayletBinding

/**
 * List type: each category's dramas three to a row.
 */
class PlayletMainFragment : PlayletTabFragment() {

    override val style = PlayletChildFragment.STYLE_LIST

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentMainPlayletBinding.inflate(inflater, container, false)
        setupFrame(
            binding.root, binding.searchBtn, binding.swipeRefresh, binding.tabLayout,
            binding.tvNum, binding.tvWithdraw, binding.viewPager
        )
        return binding.root
    }
}
