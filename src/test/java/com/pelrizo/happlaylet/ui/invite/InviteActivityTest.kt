/*
 * Logs in, opens the invite screen and waits for the invite code from the server. It then follows
 * the friend-list link into the invited-friends page and reads each row's name and count colour. A
 * friend who meets the stated rule, one cash-out and more than 20 watched videos, shows the green
 * count; the other shows black.
 */
package com.pelrizo.happlaylet.ui.invite

import android.graphics.Color
import android.widget.TextView
import com.pelrizo.happlaylet.AppTest
import com.pelrizo.happlaylet.widget.NormalRecyclerView
import com.ralviria.masterskill.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InviteActivityTest : AppTest() {

    @Test
    fun showsCodeAndInvitedFriendsWithQualifyingOnesGreen() {
        logIn()
        val invite = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        // The code is loaded from the server, so the test waits for it before going on.
        waitFor { invite.findViewById<TextView>(R.id.code_view).text == "100001" }
        invite.findViewById<TextView>(R.id.friend_list_view).performClick()
        val list = Robolectric.buildActivity(InviteFriendListActivity::class.java, shadowOf(invite).nextStartedActivity).setup().get()
        val rows = list.findViewById<NormalRecyclerView>(R.id.list_view).listView
        waitFor { rows.childCount == 2 }
        assertEquals("绿色标记达标好友,指成功提现1次并且看视频次数超过20", list.findViewById<TextView>(R.id.bottom_desc).text)
        // Maps each row's name to the text colour of its count, so the check does not depend on
        // row order.
        val colours = (0..1).map { rows.getChildAt(it) }.associate { it.findViewById<TextView>(R.id.name).text.toString() to it.findViewById<TextView>(R.id.num).currentTextColor }
        assertEquals(mapOf("用户100002" to Color.parseColor("#20B358"), "用户100003" to Color.BLACK), colours)
    }
}
