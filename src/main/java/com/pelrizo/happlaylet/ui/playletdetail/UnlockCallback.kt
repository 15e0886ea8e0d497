/*
 * The drama SDK calls unlockFlowStart for a locked episode and waits for onConfirm or onCancel on
 * the callback it passes. The dialog's two lambdas are where one of them gets called.
 */
package com.pelrizo.happlaylet.ui.playletdetail

import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.pelrizo.happlaylet.utils.AdRenderer
import com.pelrizo.happlaylet.widget.dialog.DeblockingDialog

/**
 * Asks the user through DeblockingDialog before a locked episode plays. Receive shows a reward ad
 * and unlocks the episode once the reward comes; cancel leaves it locked (the dialog also closes
 * the page).
 */
class UnlockCallback(private val activity: FragmentActivity) : IDJXDramaUnlockListener {
    override fun unlockFlowStart(drama: DJXDrama, callback: IDJXDramaUnlockListener.Callback) {
        // It is declared before it is assigned so that the receive lambda can dismiss the very
        // dialog that show returns.
        lateinit var dialog: DeblockingDialog
        dialog = DeblockingDialog.show(activity, {
            // The reward's params are not read. Any call of onReward confirms the unlock,
            // including the null call made when no ad can play.
            AdRenderer.showRewardAd(activity) {
                // The dialog stays open after receive, so it is closed here once the reward came.
                dialog.dismissAllowingStateLoss()
                callback.onConfirm()
            }
        }, { callback.onCancel() })
    }
}
