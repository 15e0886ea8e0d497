package com.bytedance.sdk.commonsdk.biz.proguard.b2

/** A lock-screen event of kind [kind]; kind 3 closes the main screen. */
class LockScreenEvent(val kind: Int)
