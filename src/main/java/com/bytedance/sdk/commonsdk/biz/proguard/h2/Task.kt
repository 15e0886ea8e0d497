/*
 * Gson target of one task; progress is userTimes out of times, and the int fields default to 0.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A task of the task list; status 1 to do, 2 to claim, 3 claimed. */
class Task {
    var task_id: Int = 0
    var name: String? = null
    var desc: String? = null
    var times: Int = 0
    var userTimes: Int = 0
    var status: Int = 0
    var reward: TaskReward? = null
}
