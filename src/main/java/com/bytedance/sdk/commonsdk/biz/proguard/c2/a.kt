package com.bytedance.sdk.commonsdk.biz.proguard.c2

/** The analytics config that i4.a.c starts analytics with: [isTest] is the test environment. */
class a(val isTest: Boolean)
