package com.bytedance.sdk.commonsdk.biz.proguard.g2

/** Positions of the stream ads shown with rewards. */
object RewardAdPositions {
    /** In the reward coin dialog. */
    fun rewardCoinStream() = "reward_coin_stream"
}
