/*
 * Renders one day cell of a sign-in row from a SignDay. The reward type and amount pick the icon,
 * its height and the amount text, and the status decides between the signed look and the pending
 * look. The layout is inflated once. setLayoutWithContent can be called again on the same view,
 * because every branch sets each property it touches.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.commonsdk.biz.proguard.h2.SignDay
import com.ralviria.masterskill.R
import com.pelrizo.support.utils.utils.DensityUtils

class SignView(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_sign_view, this)
    }


    fun setLayoutWithContent(info: SignDay) {
        val rewardIcon = findViewById<ImageView>(R.id.reward_icon)
        val rewardCount = findViewById<TextView>(R.id.reward_count)
        val signStatus = findViewById<TextView>(R.id.sign_status)
        val checkView = findViewById<View>(R.id.check_view)
        val shadeView = findViewById<View>(R.id.shade_view)
        // Type 1 always uses the 25 dp coin icon and shows the amount through toInt; a null amount
        // gives empty text.
        if (info.awardType == 1) {
            val layoutParams = rewardIcon.layoutParams
            // dp2px converts 25 dp to pixels for the current density before the height is applied.
            layoutParams.height = DensityUtils.dp2px(context, 25) // 设置高度
            rewardIcon.layoutParams = layoutParams
            rewardIcon.setImageResource(R.drawable.a_coin)
            rewardCount.text = info.awardNum?.toInt()?.toString() ?: ""
        } else {
            // For other types, an amount under 5 gets the small 25 dp icon, while 5 or more, or
            // null, gets the 30 dp one. For example, 3 gives the small icon and 5 gives the large
            // one.
            if (info.awardNum != null && info.awardNum!! < 5){
                val layoutParams = rewardIcon.layoutParams
                layoutParams.height = DensityUtils.dp2px(context, 25) // 设置高度
                rewardIcon.layoutParams = layoutParams
                rewardIcon.setImageResource(R.drawable.img_extra_rp_s)
            }else{
                val layoutParams = rewardIcon.layoutParams
                layoutParams.height = DensityUtils.dp2px(context, 30) // 设置高度
                rewardIcon.layoutParams = layoutParams
                rewardIcon.setImageResource(R.drawable.img_extra_rp_p)
            }
            // A null amount shows just "元"; a cash amount keeps its fraction, so 0.3 shows "0.3元".
            rewardCount.text = "${info.awardNum?.toBigDecimal()?.stripTrailingZeros()?.toPlainString() ?: ""}元"
        }

        // Status 1 shows the check and shade, greys the amount and uses a fixed label. Any other
        // status hides both, turns the amount red and shows the days text.
        if(info.status == 1){
            checkView.visibility = View.VISIBLE
            shadeView.visibility = View.VISIBLE
            rewardCount.setTextColor(Color.parseColor("#989898"))
            signStatus.text = "已签"
        }else{
            checkView.visibility = View.GONE
            shadeView.visibility = View.GONE
            rewardCount.setTextColor(Color.parseColor("#EA443A"))
            signStatus.text = info.days
        }
    }
}
