// Part of a small replacement for the Fetch2 download library (not served).
package com.tonyodev.fetch2

/**
 * Fetch2's Error enum has many more values.
 */
enum class Error {
    NONE,
    REQUEST_WITH_ID_ALREADY_EXIST,
    HTTP_ERROR,
    UNKNOWN_IO_ERROR
}
