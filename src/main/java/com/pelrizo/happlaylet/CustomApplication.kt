/*
 * Keeps the running Application in a static field and reads the environment settings from JVM
 * system properties on every access, so nothing is cached.
 */
package com.pelrizo.happlaylet

import android.app.Application

class CustomApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Reading app before this runs throws, because the field is lateinit.
        app = this
    }

    companion object {
        lateinit var app: CustomApplication
            private set

        /** The API base URL: the system property happlaylet.api.url, else the app's own host. */
        val apiEnv: String
            get() = System.getProperty("happlaylet.api.url") ?: "https://api.apihost.example/"

        /** 2 is the test environment (property happlaylet.env), anything else production (1). */
        val envType: Int
            get() = if (System.getProperty("happlaylet.env") == "2") 2 else 1

        /**
         * Kotlin's String?.toBoolean gives true only for "true" in any letter case, so a missing
         * property gives false.
         */
        val isDebug: Boolean
            get() = System.getProperty("happlaylet.debug").toBoolean()
    }
}
