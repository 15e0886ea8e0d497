/*
 * Gson adapter for Float that reads through readLenientNumber, so "" and null give 0f.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.f2

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/** Lenient Gson adapter of float. */
class FloatAdapter : TypeAdapter<Float>() {
    override fun write(out: JsonWriter, value: Float?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Float = readLenientNumber(reader).toFloat()
}
