package com.pelrizo.happlaylet.activity

import android.view.View
import android.widget.Button
import com.pelrizo.happlaylet.AppTest
import com.pelrizo.support.privacy.PrivacyAgreementDialog
import com.pelrizo.support.privacy.PrivacyHelper
import com.ralviria.masterskill.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartActivityTest : AppTest() {

    @Test
    fun firstLaunchAsksForAgreementThenShowsLogin() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<PrivacyAgreementDialog>().single()
        assertTrue(dialog.isVisible)

        // Agreeing stores the agreement and runs the config chain against the server up to login.
        val agree = dialog.dialog!!.window!!.decorView.findViewsWithText("同意")
        agree.performClick()
        assertTrue(PrivacyHelper.isAgreed(activity))
        val login = activity.findViewById<Button>(R.id.btn_login)
        waitFor { login.visibility == View.VISIBLE }
        assertEquals(1, server.state.reports.count { it["path"] == "report/start" })
    }

    private fun View.findViewsWithText(text: String): View {
        val out = ArrayList<View>()
        findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT)
        return out.first { (it as? Button)?.text == text }
    }
}
