package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** Game list. */
class k {
    var list: List<j>? = null
}
