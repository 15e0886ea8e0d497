/*
 * Shows the user's profile and entry rows and keeps them current. onCreateView fills the views
 * from UserSession's stored user data and then registers a listener that rebinds them on each
 * update. onDestroyView removes that listener before it drops the binding. Each resume asks for
 * fresh user data, and the rows only open other screens, web pages or a dialog.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.sdk.commonsdk.biz.proguard.h2.UserInfo
import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.happlaylet.databinding.FragmentMineBinding
import com.pelrizo.happlaylet.ui.featuretk.FeatureTkActivity
import com.pelrizo.happlaylet.ui.feedback.FeedbackActivity
import com.pelrizo.happlaylet.ui.invite.InviteActivity
import com.pelrizo.happlaylet.ui.playletcollect.PlayletCollectActivity
import com.pelrizo.happlaylet.ui.playlethis.PlayletHisActivity
import com.pelrizo.happlaylet.ui.setting.SettingActivity
import com.pelrizo.happlaylet.ui.withdraw.WithdrawActivity
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.utils.UserUpdateListener
import com.pelrizo.happlaylet.utils.Utils
import com.pelrizo.happlaylet.web.WebLinkOpener
import com.pelrizo.happlaylet.zgsk.PromotionNsDialog
import com.ralviria.masterskill.R
import com.pelrizo.support.utils.utils.ActivityUtils

/**
 * Mine tab: the user's nickname, avatar and id, the coupons with the withdraw button, and rows to
 * watch history, favourites, invite, feedback, the privacy policy and the user agreement. The user
 * id row opens the settings.
 */
class MineFragment : Fragment() {

    private var _binding: FragmentMineBinding? = null
    /**
     * Valid only while the view exists; the listener checks _binding instead of reading this.
     */
    private val binding get() = _binding!!

    /** Added with each view and removed with it in onDestroyView. */
    private val userUpdateListener = object : UserUpdateListener {
        override fun update(userInfo: UserInfo) {
            // Updates can arrive while the activity closes or after the view is gone, when binding
            // would throw.
            if (ActivityUtils.isFinishingOrDestroyed(activity) || _binding == null) {
                return
            }
            bindUser(userInfo)
        }
    }

    private fun listenForUserUpdates() {
        UserSession.addUserUpdateListener(userUpdateListener)
    }

    /**
     * Nickname and id are always overwritten; a null avatar or coupons value keeps what is already
     * shown.
     */
    private fun bindUser(userInfo: UserInfo) {
        binding.nickName.text = userInfo.nickName
        binding.userEuid.text = userInfo.uid
        userInfo.avatar?.let { binding.userIcon.setImageURI(it) }
        // The coupons string is followed by its money value from Utils.formatMoney.
        userInfo.redCoupons?.let { binding.tvNum.text = it + " ≈ " + Utils.formatMoney(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMineBinding.inflate(inflater, container, false)

        binding.tvWithdraw.setOnClickListener { WithdrawActivity.start(it.context) }
        binding.userEuidCopy.setOnClickListener { copyUid(it.context) }
        binding.idItem.setOnClickListener { SettingActivity.start(it.context) }
        binding.videoHistoryItem.setOnClickListener { PlayletHisActivity.start(it.context) }
        binding.videoCollectItem.setOnClickListener { PlayletCollectActivity.start(it.context) }
        binding.inviteItem.setOnClickListener { InviteActivity.start(it.context) }
        binding.helpItem.setOnClickListener { FeedbackActivity.start(it.context) }
        // Entries of the game list and the withdraw promotion, which no other screen opens.
        binding.root.findViewById<View>(R.id.m_games).setOnClickListener {
            startActivity(Intent(it.context, FeatureTkActivity::class.java))
        }
        binding.root.findViewById<View>(R.id.m_promotion).setOnClickListener {
            // The dialog's callback is left empty.
            PromotionNsDialog.show(requireActivity()) { }
        }
        binding.privacyItem.setOnClickListener {
            WebLinkOpener.open(it.context, AppConfig.privacyPolicyUrl())
        }
        binding.userProtocolItem.setOnClickListener {
            WebLinkOpener.open(it.context, AppConfig.getUserAgreementUrl())
        }

        // Filled from the stored data first so the screen is not blank, then kept current by the
        // listener.
        bindUser(UserSession.userInfo())
        listenForUserUpdates()
        return binding.root
    }

    private fun copyUid(context: Context) {
        // Copies the text on screen, which is the uid from the last bind.
        val uid = binding.userEuid.text
        // Before a uid is bound, nothing is copied and no toast is shown.
        if (uid.isNullOrBlank()) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("uid", uid))
        ToastUtils.show(context, "用户ID已复制")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed here so that UserSession no longer holds this listener once the view is gone.
        UserSession.removeUserUpdateListener(userUpdateListener)
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Asks UserSession for the user data again; the callback does nothing.
        UserSession.refreshUserInfo { }
    }
}
