// Part of a small replacement for the Fetch2 download library (not served): the networks a
// download may use; this replacement downloads over any network.
package com.tonyodev.fetch2

/**
 * Fetch2 also offers WIFI_ONLY and UNMETERED.
 */
enum class NetworkType { ALL }
