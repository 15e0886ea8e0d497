package com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypeb

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletChildFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletTabFragment
import com.pelrizo.happlaylet.databinding.FragmentSimpleMainPlayletBinding

/**
 * Multiple simple type: each category's dramas two to a row.
 */
class PlayletSimpleMainFragment : PlayletTabFragment() {

    override val style = PlayletChildFragment.STYLE_SIMPLE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentSimpleMainPlayletBinding.inflate(inflater, container, false)
        setupFrame(
            binding.root, binding.searchBtn, binding.swipeRefresh, binding.tabLayout,
            binding.tvNum, binding.tvWithdraw, binding.viewPager
        )
        return binding.root
    }
}
