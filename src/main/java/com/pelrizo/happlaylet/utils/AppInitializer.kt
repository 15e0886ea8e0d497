package com.pelrizo.happlaylet.utils

import android.app.Application

object AppInitializer {

    /**
     * The main screen's set-up point. Everything the app needs was set up by the start screen
     * before it opened the main screen (StartActivity.initSdks), so nothing is left to do here.
     */
    fun init(application: Application) {}
}
