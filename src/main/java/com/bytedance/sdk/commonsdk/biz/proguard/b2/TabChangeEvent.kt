package com.bytedance.sdk.commonsdk.biz.proguard.b2

/** Asks the main screen to switch to the tab whose menu item id is [itemId]. */
class TabChangeEvent(val itemId: Int)
