/*
 * Gson adapter for Long via readLenientNumber; toLong drops any fraction, so "-1.5" reads as -1.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.f2

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/** Lenient Gson adapter of long. */
class LongAdapter : TypeAdapter<Long>() {
    override fun write(out: JsonWriter, value: Long?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Long = readLenientNumber(reader).toLong()
}
