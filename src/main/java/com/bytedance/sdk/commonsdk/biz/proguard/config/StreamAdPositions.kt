package com.bytedance.sdk.commonsdk.biz.proguard.config

/** Positions of the stream ads shown in dialogs. */
object StreamAdPositions {
    /** In the unlock dialog. */
    fun deblockingStream() = "deblocking_stream"

    /** In the treasure box dialog. */
    fun treasureBoxStream() = "treasure_box_stream"

    /** Of the reward ad played for rewards (treasure box, video task). */
    fun rewardPosId() = "reward_video"
}
