package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Extra reward label of a task. */
class c {
    var show_label: String? = null
}
