package com.bytedance.sdk.commonsdk.biz.proguard.g2

/** Positions of the stream ads shown with rewards. */
object b {
    /** In the reward coin dialog. */
    fun d() = "reward_coin_stream"
}
