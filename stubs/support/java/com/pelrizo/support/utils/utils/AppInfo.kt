// Replacement for the maker's app info helper (library not served).
package com.pelrizo.support.utils.utils

import android.content.Context
import android.os.Build

object AppInfo {

    /** The app and device facts that head an error report, ending with a newline. */
    fun baseInfo(context: Context): String =
        "应用：${AppUtils.getAppNameFromMetaData(context)} ${AppInfoUtils.getVersionName(context)}" +
            "(${AppUtils.getVersionCode(context)})\n渠道：${AppUtils.getChannel(context)}\n" +
            "设备：${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE}\n"
}
