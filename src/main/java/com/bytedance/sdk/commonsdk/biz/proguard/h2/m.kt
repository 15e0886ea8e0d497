package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A page of feedback history; pos is the cursor of the next page. */
class m {
    var pos: String? = null
    var list: List<l>? = null
}
