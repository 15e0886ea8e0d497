/*
 * report copies the persisted id under the key tddid into memory, creating that id on the first
 * run; getId returns the copy.
 */
package com.pelrizo.happlaylet.utils

import android.app.Application

/** The device's tdd id, "" until [report] has fetched it. */
object TddIdProvider {
    private var id = ""

    fun report(application: Application) {
        id = DeviceIdUtil.storedId(application, "tddid")
    }

    fun getId(): String = id
}
