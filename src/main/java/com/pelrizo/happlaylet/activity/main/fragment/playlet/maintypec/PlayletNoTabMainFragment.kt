package com.pelrizo.happlaylet.activity.main.fragment.playlet.maintypec

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.commonsdk.biz.proguard.b2.e
import com.bytedance.sdk.commonsdk.biz.proguard.h2.u0
import com.bytedance.sdk.djx.DJXSdk
import com.pelrizo.happlaylet.activity.main.fragment.playlet.PlayletChildFragment
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletDelegate
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletSearchDelegate
import com.pelrizo.happlaylet.activity.main.fragment.playlet.delegate.MainPlayletTitleDelegate
import com.pelrizo.happlaylet.databinding.FragmentNoTabPlayletBinding
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.utils.UserUpdateListener
import com.pelrizo.happlaylet.utils.Utils
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * No-tab type: one list with the search row on top, then a section per category (its title and
 * its first dramas three to a row), the next section loaded on scrolling to the end.
 */
class PlayletNoTabMainFragment : Fragment() {

    companion object {
        /** Dramas shown in each category's section. */
        private const val SECTION_SIZE = 6
    }

    private var _binding: FragmentNoTabPlayletBinding? = null
    private val binding get() = _binding!!

    private var categories: List<String> = emptyList()
    private var nextSection = 0

    private fun updateUserInfo() {
        UserSession.addUserUpdateListener(object : UserUpdateListener {
            override fun update(userInfo: u0) {
                if (ActivityUtils.isFinishingOrDestroyed(activity) || _binding == null) {
                    return
                }
                userInfo.redCoupons?.let { binding.tvNum.text = it + " ≈ " + Utils.formatMoney(it) }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNoTabPlayletBinding.inflate(inflater, container, false)
        StatusBarUtil.fitStatusBar(requireActivity(), binding.root)
        binding.tvWithdraw.setOnClickListener { WithdrawActivity.start(it.context) }
        binding.listView.adapter.register(MainPlayletSearchDelegate.SearchModel::class.java, MainPlayletSearchDelegate())
        binding.listView.adapter.register(MainPlayletTitleDelegate.MainPlayletTitleModel::class.java, MainPlayletTitleDelegate())
        binding.listView.adapter.register(MainPlayletDelegate.MainPlayletModel::class.java, MainPlayletDelegate(""))
        binding.listView.loadData = { reload() }
        binding.listView.loadMore = { loadSection() }
        updateUserInfo()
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
            binding.listView.updateData(listOf(MainPlayletSearchDelegate.SearchModel()), true)
            loadSection()
        }
    }

    /** Adds the next category's section; categories without dramas are skipped. */
    private fun loadSection() {
        val category = categories.getOrNull(nextSection) ?: return
        nextSection++
        DJXSdk.service().requestDramas(category, 1, SECTION_SIZE) { dramas, _ ->
            val binding = _binding ?: return@requestDramas
            if (dramas.isNullOrEmpty()) {
                loadSection()
                return@requestDramas
            }
            binding.listView.updateData(
                listOf(MainPlayletTitleDelegate.MainPlayletTitleModel(category)) +
                        PlayletChildFragment.rowsOfThree(dramas),
                false
            )
        }
    }

    /** The playlet tab was tapped while showing: back to the top, then reloaded. */
    @Subscribe
    fun onPlayletTabTapped(event: e) {
        val binding = _binding ?: return
        binding.listView.listView.scrollToPosition(0)
        reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        UserSession.refreshUserInfo { }
    }
}
