package com.bytedance.sdk.commonsdk.biz.proguard.b3

import android.widget.FrameLayout

/** The size a splash ad is laid out at in its container. */
class SplashAdLayoutParams(width: Int, height: Int) : FrameLayout.LayoutParams(width, height)
