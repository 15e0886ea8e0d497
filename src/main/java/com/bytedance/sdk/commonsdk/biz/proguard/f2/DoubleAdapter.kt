/*
 * Gson adapters in this package share readLenientNumber, which accepts numbers, numeric strings,
 * blank strings and null.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.f2

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.math.BigDecimal

/** Reads a number, a numeric string, or an empty string or null as 0. */
internal fun readLenientNumber(reader: JsonReader): BigDecimal {
    if (reader.peek() == JsonToken.NULL) {
        reader.nextNull()
        return BigDecimal.ZERO
    }
    // nextString also reads a bare JSON number. " 2.5 " trims to 2.5 and "" becomes 0, while text
    // such as "abc" makes toBigDecimal throw NumberFormatException.
    return reader.nextString().trim().takeIf { it.isNotEmpty() }?.toBigDecimal() ?: BigDecimal.ZERO
}

/** Lenient Gson adapter of double. */
class DoubleAdapter : TypeAdapter<Double>() {
    /**
     * Writes null as JSON null and numbers unchanged; only reading is lenient.
     */
    override fun write(out: JsonWriter, value: Double?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): Double = readLenientNumber(reader).toDouble()
}
