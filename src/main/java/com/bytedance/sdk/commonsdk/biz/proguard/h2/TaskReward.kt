/*
 * Gson target holding only the label text shown with a task's reward.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Extra reward label of a task. */
class TaskReward {
    var show_label: String? = null
}
