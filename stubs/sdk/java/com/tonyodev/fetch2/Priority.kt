// Part of a small replacement for the Fetch2 download library (not served). Downloads wait for a
// free slot in order of priority.
package com.tonyodev.fetch2

enum class Priority { LOW, NORMAL, HIGH }
