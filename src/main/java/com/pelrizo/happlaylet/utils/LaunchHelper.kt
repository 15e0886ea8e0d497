/*
 * Queues one wake-up upload on SdkInitializer's main handler, delayed by its data update delay;
 * each call queues another, and nothing here removes a queued one.
 */
package com.pelrizo.happlaylet.utils

import com.pelrizo.happlaylet.SdkInitializer

object LaunchHelper {

    /**
     * The user is logged in: the wake-up report of the device ids goes out after the data update
     * delay, which gives the id providers time to deliver.
     */
    fun onLaunch() {
        SdkInitializer.getMainHandler().postDelayed({ SdkInitializer.uploadDeviceIds() }, SdkInitializer.getDataUpdateDelay())
    }
}
