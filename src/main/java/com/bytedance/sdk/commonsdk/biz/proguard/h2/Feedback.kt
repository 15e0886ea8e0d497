/*
 * Gson fields of one feedback entry; images holds comma-joined uploaded URLs.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A feedback entry. */
class Feedback {
    var content: String? = null
    var images: String? = null
    var reply: String? = null
    var createTime: String? = null
}
