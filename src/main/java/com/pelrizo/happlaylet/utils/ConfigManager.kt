/*
 * Gives the main screen a config step that does no work, so load may be called any number of
 * times.
 */
package com.pelrizo.happlaylet.utils

object ConfigManager {

    /**
     * The main screen's config point. The configs it reads (the app and rpt configs, the online
     * parameters) were loaded by the start screen, and MainActivity refreshes the online parameters
     * itself, so nothing is left to load here.
     */
    fun load() {}
}
