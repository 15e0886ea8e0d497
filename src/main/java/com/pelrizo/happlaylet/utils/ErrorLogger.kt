/*
 * Builds a StatusMessageEvent of type DEFAULT from msg and posts it on the default EventBus, which
 * hands it to whatever subscribers are registered at that moment.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.b2.StatusMessageEvent
import com.bytedance.sdk.commonsdk.biz.proguard.b2.StatusMessageType
import org.greenrobot.eventbus.EventBus

/** Posts an error report as a status message of the default type; the screen that subscribes sends it. */
object ErrorLogger {

    fun report(msg: String) {
        EventBus.getDefault().post(StatusMessageEvent(msg, StatusMessageType.DEFAULT))
    }
}
