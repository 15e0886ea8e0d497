package com.pelrizo.happlaylet.activity.main.fragment.playlet

import com.pelrizo.happlaylet.databinding.FragmentMainPlayletBinding

/**
 * List type: each category's dramas three to a row.
 */
class PlayletMainFragment : PlayletTabFragment(PlayletChildFragment.STYLE_LIST, FragmentMainPlayletBinding::inflate)
