/*
 * init wires the buttons and calls loadOptions, which rebuilds the option views from the server
 * and clears the selection. Tapping an option goes through select, which keeps exactly one view
 * checked and remembers its amount. withdraw sends that amount to the WeChat channel and branches
 * on the answer code. After a success it reloads the options, so the balance and remaining times
 * shown come from the server again.
 */
package com.pelrizo.happlaylet.ui.withdraw

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.google.android.flexbox.FlexboxLayout
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.utils.ToastUtils
import com.pelrizo.happlaylet.utils.ToolbarStyler
import com.pelrizo.happlaylet.utils.UserSession
import com.pelrizo.happlaylet.utils.Utils
import com.pelrizo.happlaylet.widget.CashWithdrawView
import com.pelrizo.happlaylet.widget.dialog.RealNameVerifyDialog
import com.pelrizo.happlaylet.widget.dialog.WithdrawResultDialog
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.DensityUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Withdraw page: the coupon balance and the server's withdraw options, one selected at a time.
 */
class WithdrawActivity : BaseActivity() {

    companion object {
        /** Withdraws go to WeChat, the channel the real-name data is kept for. */
        private const val CHANNEL_WECHAT = 1

        /** Answer code of a withdraw refused until the user's real name is verified. */
        private const val CODE_REAL_NAME_REQUIRED = 2

        fun start(context: Context) {
            context.startActivity(Intent(context, WithdrawActivity::class.java))
        }
    }

    private lateinit var navigationBar: Toolbar
    private lateinit var balanceView: TextView
    private lateinit var optionsView: FlexboxLayout

    /**
     * Null until an option is tapped, and null again after every reload, because the old views are
     * removed.
     */
    private var selectedView: CashWithdrawView? = null

    /** Yuan to withdraw for the selected option; the "all" option's is the whole balance. */
    private var selectedAmount: String? = null

    /**
     * Shared by both requests: any thrown exception, such as no network, ends in this generic
     * toast.
     */
    private val errorHandler = CoroutineExceptionHandler { _, _ ->
        ToastUtils.show(this, "请检查网络后再试")
    }

    override fun getLayoutId(): Int = R.layout.activity_withdraw

    override fun init() {
        navigationBar = findViewById(R.id.navigationBar)
        balanceView = findViewById(R.id.balance_view)
        optionsView = findViewById(R.id.options_view)
        navigationBar.title = "提现"
        ToolbarStyler.applyToolbarStyle(this, navigationBar)
        findViewById<View>(R.id.withdraw_btn).setOnClickListener { withdraw() }
        findViewById<View>(R.id.his_view).setOnClickListener { WithdrawHisActivity.start(it.context) }
        loadOptions()
    }

    override fun onResume() {
        super.onResume()
        navigationBar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun loadOptions() {
        lifecycleScope.launch(errorHandler) {
            val response = ApiClient.create(UserApi::class.java).withdrawOptions()
            val data = response.data
            // A nonzero code or missing data keeps the page as it was and shows the server's
            // message.
            if (response.code != 0 || data == null) {
                ToastUtils.show(this@WithdrawActivity, response.msg)
                return@launch
            }
            balanceView.text = Utils.formatMoney(data.balance)
            optionsView.removeAllViews()
            // The selection is cleared together with the views, so withdraw never sends the amount
            // of a view that is no longer shown.
            selectedView = null
            selectedAmount = null
            // Three options to a row, each with a 15dp start margin.
            val width = (resources.displayMetrics.widthPixels - DensityUtils.dp2px(this@WithdrawActivity, 75)) / 3
            // On a 1080px screen at density 3, 75dp is 225px, so each option gets (1080 - 225) / 3
            // = 285px.
            data.list?.forEach { option ->
                val view = CashWithdrawView(this@WithdrawActivity)
                // The click lambda has the tapped view as its receiver, so select gets that view
                // together with its option's cash number.
                view.bind(option.cashNumber, option.remainTimes, option.isAll) { select(this, option.cashNumber) }
                optionsView.addView(view, FlexboxLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginStart = DensityUtils.dp2px(this@WithdrawActivity, 15)
                    topMargin = DensityUtils.dp2px(this@WithdrawActivity, 15)
                })
            }
        }
    }

    private fun select(view: CashWithdrawView, amount: String?) {
        // The previous view is unchecked first. Tapping the same option again unchecks it and then
        // checks it, so it stays checked.
        selectedView?.setTextChecked(false)
        view.setTextChecked(true)
        selectedView = view
        selectedAmount = amount
    }

    private fun withdraw() {
        val amount = selectedAmount
        // select sets both fields together, so either one being null means nothing is picked.
        if (selectedView == null || amount == null) {
            ToastUtils.show(this, "请选择提现金额")
            return
        }
        lifecycleScope.launch(errorHandler) {
            val response = ApiClient.create(UserApi::class.java).withdraw(amount, CHANNEL_WECHAT)
            when (response.code) {
                0 -> {
                    WithdrawResultDialog.show(this@WithdrawActivity, amount, null)
                    // The balance and the times left come back lowered from the server.
                    UserSession.refreshUserInfo { }
                    // The reload also clears the selection, so a second withdraw needs a new pick.
                    loadOptions()
                }

                // A real-name refusal opens the verification dialog for the WeChat channel with
                // the server's text, or with an empty text when the server sent none.
                CODE_REAL_NAME_REQUIRED ->
                    RealNameVerifyDialog.show(this@WithdrawActivity, CHANNEL_WECHAT, response.msg ?: "")

                else -> ToastUtils.show(this@WithdrawActivity, response.msg)
            }
        }
    }
}
