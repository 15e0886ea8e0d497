package com.bytedance.sdk.commonsdk.biz.proguard.b2

/** A message of [type] for the server's status report. */
class StatusMessageEvent(val message: String?, val type: StatusMessageType)
