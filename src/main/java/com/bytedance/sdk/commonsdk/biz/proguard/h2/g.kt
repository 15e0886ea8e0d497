package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** App config answer: scalar is the Base64 of the JSON of [h]. */
class g {
    var scalar: String? = null
}
