/*
 * Gson target of a feedback page; its pos goes to feedbackList for the next page.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** A page of feedback history; pos is the cursor of the next page. */
class FeedbackPage {
    var pos: String? = null
    var list: List<Feedback>? = null
}
