/*
 * Hosts one ad view inside an inflated layout and shrinks the background behind it so the ad fits
 * a given width and a height budget derived from the screen. showAd measures the ad with no
 * limits, caps its width at the screen width, picks a scale from whichever side is the tighter
 * fit, stores it in adScale, scales the background and then adds the ad to the inner container.
 */
package com.pelrizo.happlaylet.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.ralviria.masterskill.R
import com.pelrizo.support.utils.utils.DensityUtils
import com.pelrizo.support.utils.utils.ScreenUtils

class AdContainView(context: Context) : FrameLayout(context) {

    /**
     * Last scale chosen by showAd; values below 1 shrink the background, and 1 or more leave it
     * unscaled.
     */
    var adScale = 1f

    private var topOffset = 0f

    private val adContainer: FrameLayout
    private val adBackground: View

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_adcontain_ad, this).also { root ->
            adContainer = root.findViewById(R.id.ad_contain)
            adBackground = root.findViewById(R.id.ad_bg)
        }
    }

    /**
     * rootHeight is not read. With rootWidth null the budget is (screen height − screen width) ×
     * 1.1 minus 150 dp, for example (2400 − 1080) × 1.1 = 1452 px before the dp part is
     * subtracted; otherwise it is screen height minus rootWidth minus 100 dp.
     */
    private fun computeMaxAdHeight(rootWidth: Float?, rootHeight: Float?): Float {
        if (rootWidth == null) {
            return ((ScreenUtils.getScreenHeight(context) -
                    context.resources.displayMetrics.widthPixels) * 1.1
                    - DensityUtils.dp2px(context, 150)).toFloat()
        }
        return ScreenUtils.getScreenHeight(context) - rootWidth - DensityUtils.dp2px(context, 100).toFloat()
    }

    private fun measureView(adView: View): Pair<Int, Int> {
        // UNSPECIFIED specs give the ad's natural size, free of any parent limit.
        val widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        adView.measure(widthSpec, heightSpec)
        return Pair(adView.measuredWidth, adView.measuredHeight)
    }

    fun showAd(adView: View?, showWidth: Float) {
        if (adView == null) {
            return
        }
        // Shrink the background so the ad fits both the given width and the remaining space
        kotlin.runCatching {
            val screenWidth =
                context.resources.displayMetrics.widthPixels
            val maxAdHeight = computeMaxAdHeight(null, null)
            val (adNaturalWidth, adNaturalHeight) = measureView(adView).let {
                var w = it.first.toFloat()
                var h = it.second.toFloat()
                val maxWidth = screenWidth.toFloat()
                // Keeps the aspect ratio. A 1440×600 ad on a 1080 px wide screen becomes 1080×450.
                if (w > maxWidth) {
                    h = h * maxWidth / w
                    w = maxWidth
                }
                Pair(
                    w,
                    h
                )
            }
            // Zero or negative sizes leave adScale at its previous value (initially 1).
            if (adNaturalWidth > 0 && adNaturalHeight > 0 &&
                showWidth > 0 && maxAdHeight > 0
            ) {
                // Compares aspect ratios to find the binding limit. A 1080×450 ad (2.4) against
                // showWidth 900 and maxAdHeight 1000 (0.9) is width-bound, so the scale is
                // 900/1080 ≈ 0.83.
                if (adNaturalWidth / adNaturalHeight >
                    showWidth / maxAdHeight
                ) {
                    adScale =
                        showWidth / adNaturalWidth
                } else {
                    adScale =
                        maxAdHeight / adNaturalHeight
                }
            }
            if (adScale < 1) {
                // A pivot at the top centre makes the background shrink toward its top edge while
                // staying horizontally centred on the ad.
                adBackground.pivotY = 0f
                adBackground.pivotX = adNaturalWidth / 2
                adBackground.scaleX = adScale
                adBackground.scaleY = adScale
            }
        }
        adContainer.addView(adView)
    }

    /**
     * Screen height minus topOffset (which starts at 0) minus 140 dp; it does not depend on showAd
     * or adScale.
     */
    fun getAdHeight() = ScreenUtils.getScreenHeight(context) - topOffset -
            DensityUtils.dp2px(context, 140).toFloat()
}
