/*
 * Gson adapter for Int via readLenientNumber; toInt drops any fraction, so "3.9" reads as 3.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.f2

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/** Lenient Gson adapter of int. */
class IntAdapter : TypeAdapter<Int>() {
    override fun write(out: JsonWriter, value: Int?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Int = readLenientNumber(reader).toInt()
}
