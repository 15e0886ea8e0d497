package com.bytedance.sdk.commonsdk.biz.proguard.b2

/** The drama tab was tapped again while showing. */
class DramaTabReselectEvent
