/*
 * Sets no layout. onCreate launches RaffleDialog with finish as its close action, then finishes at
 * once when TtCashIconView has no home data.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelrizo.happlaylet.widget.dialog.RaffleDialog

/**
 * Cash raffle page opened from TtCashIconView: it only hosts RaffleDialog and closes with it.
 */
class TakeTheCashActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context) {
            // Unlike BrowseActivity.start, this adds no NEW_TASK flag, so context is expected to
            // be an Activity.
            context.startActivity(Intent(context, TakeTheCashActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RaffleDialog.launch(this) { finish() }
        // Without home data the dialog does not show, so there is nothing to host.
        if (TtCashIconView.getHomeData() == null) finish()
    }
}
