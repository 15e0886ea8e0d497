/*
 * Drives the tasks tab from the server. Each resume reloads the sign-in days and the task list,
 * and a tap on the sign card signs in, shows the reward dialog, and then reloads days, tasks and
 * user data. All work runs in the view lifecycle's coroutine scope, so it stops when the view is
 * destroyed and binding is touched only while the view exists.
 */
package com.pelrizo.happlaylet.activity.main.fragment.act

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.pelrizo.happlaylet.activity.main.fragment.bindTabTop
import com.pelrizo.happlaylet.databinding.FragmentActBinding
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.widget.ActTaskView
import com.pelrizo.happlaylet.widget.SignView
import com.pelrizo.happlaylet.widget.dialog.SignInDialog
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Tasks tab: the sign-in days (a tap on the card signs in for today), the task list from the
 * server, and the coupons with the withdraw button.
 */
class ActFragment : Fragment() {

    private var _binding: FragmentActBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it at any other time throws.
     */
    private val binding get() = _binding!!

    /** Loads fail quietly; the next resume or refresh asks again. */
    private val quietHandler = CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentActBinding.inflate(inflater, container, false)
        bindTabTop(binding.topView, binding.tvNum, binding.tvWithdraw)
        binding.llSign.setOnClickListener { signIn() }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Asks UserSession for the user data again; the callback does nothing here.
        UserSession.refreshUserInfo { }
        loadSignDays()
        loadTasks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun loadSignDays() {
        viewLifecycleOwner.lifecycleScope.launch(quietHandler) {
            // When the answer has no data, the days already shown stay as they are.
            val days = ApiClient.create(UserApi::class.java).signDays().data ?: return@launch
            // Cleared first, so repeated resumes do not add the days twice.
            binding.signLayout.removeAllViews()
            days.forEach { day ->
                val view = SignView(requireContext())
                view.setLayoutWithContent(day)
                // Width 0 with weight 1 makes the days share the row's width evenly.
                binding.signLayout.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            // Counts only the days whose status is 1, so three signed days out of seven give 3.
            binding.signTitleView.text = "已签到${days.count { it.status == 1 }}天"
        }
    }

    private fun signIn() {
        // A request that throws, for example with no network, ends in a toast; a non-zero code
        // shows the server's own message instead.
        viewLifecycleOwner.lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            ToastUtils.show(requireContext(), "请检查网络后再试")
        }) {
            val response = ApiClient.create(UserApi::class.java).signIn()
            if (response.code != 0) {
                ToastUtils.show(requireContext(), response.msg)
                return@launch
            }
            // The amount string is read as a number and cut to a whole one: "2.8" gives 2, and
            // null or text that is not a number gives 0.
            SignInDialog.show(requireActivity(), response.data?.amount?.toDoubleOrNull()?.toInt() ?: 0)
            loadSignDays()
            refresh()
        }
    }

    private fun loadTasks() {
        viewLifecycleOwner.lifecycleScope.launch(quietHandler) {
            val tasks = ApiClient.create(UserApi::class.java).tasks().data ?: return@launch
            binding.llTask.removeAllViews()
            tasks.forEachIndexed { index, task ->
                val view = ActTaskView(requireContext()) { refresh() }
                // The third argument is true only for the final task.
                view.bindTask(requireActivity(), task, index == tasks.lastIndex)
                binding.llTask.addView(view)
            }
        }
    }

    /** After a finished dialog, ad or claim: the tasks and the coupons come again from the server. */
    private fun refresh() {
        // Callbacks from task views, dialogs or ads can arrive after the view is gone, when
        // viewLifecycleOwner in loadTasks would throw.
        if (_binding == null) return
        UserSession.refreshUserInfo { }
        loadTasks()
    }
}
