package com.bytedance.sdk.commonsdk.biz.proguard.b2

/** Asks the main screen to allow screenshots again. */
class ScreenshotAllowEvent
