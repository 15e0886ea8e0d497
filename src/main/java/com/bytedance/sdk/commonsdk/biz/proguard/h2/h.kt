package com.bytedance.sdk.commonsdk.biz.proguard.h2

/** App config, sent Base64-encoded inside [g]: secure 1 keeps screenshots off. */
class h {
    var secure: Int = 0
}
