/*
 * Tests the profile tab: it waits for the stub user's balance and nickname, checks that the copy
 * button puts the user id on the clipboard, taps each row and checks which page it opens, and
 * finally checks that the promotion row shows its dialog.
 */
package com.pelrizo.happlaylet.activity.main.fragment.mine

import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.happlaylet.activity.main.MainTest
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.zgsk.PromotionNsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MineFragmentTest : MainTest() {

    @Test
    fun userCopyAndRows() {
        startMain(R.id.navigation_mine)
        val mine = page(3)
        // The balance text pairs the coin count with its cash value, 12000 with 1.2.
        waitFor { mine.text(R.id.tv_num) == "12000 ≈ 1.2" }
        assertEquals("用户100001", mine.text(R.id.nick_name))
        mine.tap(R.id.user_euid_copy)
        assertEquals("100001", main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        mapOf(
            R.id.m_video_his to "PlayletHisActivity", R.id.m_video_collect to "PlayletCollectActivity",
            R.id.m_invite to "InviteActivity", R.id.m_help to "FeedbackActivity", R.id.m_id to "SettingActivity", R.id.m_games to "FeatureTkActivity",
            R.id.tv_withdraw to "WithdrawActivity", R.id.m_privacy_protocol to AppConfig.privacyPolicyUrl(),
            R.id.m_user_protocol to AppConfig.getUserAgreementUrl()
        ).forEach { (row, page) ->
            mine.tap(row)
            val intent = started()
            // Web rows carry their address in the key_url extra; other rows are matched by the
            // short class name of the started activity.
            assertEquals(page, intent.getStringExtra("key_url") ?: intent.component!!.className.substringAfterLast('.'))
        }
        var shown = false
        // A lifecycle callback records the promotion dialog as its view is created, so the check
        // does not depend on the fragment still being attached afterwards.
        main.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                shown = shown || f is PromotionNsDialog
            }
        }, false)
        mine.tap(R.id.m_promotion)
        // Runs the pending show transaction now so the callback has fired before the assertion.
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(shown)
    }
}
