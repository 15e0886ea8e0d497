/*
 * Guarded by hasBeenInitialized, so when the start screen has already set up Fresco the call does
 * nothing and the existing pipeline stays.
 */
package com.pelrizo.happlaylet.utils

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco

object AppInitializer {

    /**
     * The main screen's set-up point: what its pages need of the app is ready. The start screen
     * sets most of it up (StartActivity.initSdks); the image pipeline of the pages' pictures is
     * started here when the main screen comes up without it (e.g. restored straight into it).
     */
    fun init(application: Application) {
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(application)
    }
}
