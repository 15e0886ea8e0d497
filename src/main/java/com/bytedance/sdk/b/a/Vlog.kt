/*
 * Turns a Base64 config payload from the server back into its JSON text, read as UTF-8.
 */
package com.bytedance.sdk.b.a

import android.content.Context
import android.util.Base64

/** Decodes the config payloads that the server sends as Base64 of their JSON. */
object Vlog {
    fun decode(context: Context, cipher: String): String = String(Base64.decode(cipher, Base64.DEFAULT), Charsets.UTF_8)
}
