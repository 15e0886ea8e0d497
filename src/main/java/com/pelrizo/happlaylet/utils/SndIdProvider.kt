/*
 * init copies the persisted id under the key sndid into memory, creating that id on the first run;
 * getId only returns the copy.
 */
package com.pelrizo.happlaylet.utils

import android.app.Application

/** The device's snd id, "" until [init] has run. */
object SndIdProvider {
    private var id = ""

    fun init(application: Application) {
        id = DeviceIdUtil.storedId(application, "sndid")
    }

    fun getId(): String = id
}
