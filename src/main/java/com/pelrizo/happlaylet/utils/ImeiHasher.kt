/*
 * Takes the MD5 of the IMEI's UTF-8 bytes and writes each byte as two hex digits, giving 32
 * characters; null, empty and blank input all yield null.
 */
package com.pelrizo.happlaylet.utils

import java.security.MessageDigest

object ImeiHasher {

    /** The MD5 of [imei] in lower-case hex; null when there is no IMEI (it could not be read). */
    fun hash(imei: String?): String? {
        if (imei.isNullOrBlank()) return null
        return MessageDigest.getInstance("MD5").digest(imei.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
