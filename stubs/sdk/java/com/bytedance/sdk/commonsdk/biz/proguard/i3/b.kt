// Stand-in for an ad network adapter (ad SDK not served), registered with AdManager.register:
// it shows its ads as a plain placeholder box in its own colour.
package com.bytedance.sdk.commonsdk.biz.proguard.i3

import com.pelrizo.support.ad.base.AdAdapter

class b : AdAdapter(0xFF2E9D5B.toInt())
