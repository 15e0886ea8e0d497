package com.bytedance.sdk.commonsdk.biz.proguard.c2

/** The analytics config that Analytics.init starts analytics with: [isTest] is the test environment. */
class AnalyticsConfig(val isTest: Boolean)
