// Part of a small replacement for the Fetch2 download library (not served). A request's priority
// is taken; downloads wait for a free slot in the order they came.
package com.tonyodev.fetch2

enum class Priority { LOW, NORMAL, HIGH }
