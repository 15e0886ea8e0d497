package com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypeb

import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletChildFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletTabFragment
import com.pelrizo.happlaylet.databinding.FragmentSimpleMainPlayletBinding

/**
 * Multiple simple type: each category's dramas two to a row.
 */
class PlayletSimpleMainFragment : PlayletTabFragment(PlayletChildFragment.STYLE_SIMPLE, FragmentSimpleMainPlayletBinding::inflate)
