package com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypea

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletChildFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletTabFragment
import com.pelrizo.happlaylet.databinding.FragmentTaMainPlayletBinding

/**
 * Multiple type (also the fallback): each category page mixes a playing drama card, detail rows,
 * rows of three and a button that shows another batch.
 */
class PlayletTaMainFragment : PlayletTabFragment() {

    override val style = PlayletChildFragment.STYLE_MULTIPLE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentTaMainPlayletBinding.inflate(inflater, container, false)
        setupFrame(
            binding.root, binding.searchBtn, binding.swipeRefresh, binding.tabLayout,
            binding.tvNum, binding.tvWithdraw, binding.viewPager
        )
        return binding.root
    }
}
