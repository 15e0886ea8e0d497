package com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypea

import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletChildFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletTabFragment
import com.pelrizo.happlaylet.databinding.FragmentTaMainPlayletBinding

/**
 * Multiple type (also the fallback): each category page mixes a playing drama card, detail rows,
 * rows of three and a button that shows another batch.
 */
class PlayletTaMainFragment : PlayletTabFragment(PlayletChildFragment.STYLE_MULTIPLE, FragmentTaMainPlayletBinding::inflate)
