/*
 * Registers the four number adapters for primitive int, long, float and double, then reads the
 * same JSON literal into all four fields.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.f2

import com.google.gson.GsonBuilder
import org.junit.Assert.*
import org.junit.Test

class NumberAdaptersTest {
    class Numbers(val i: Int = -1, val l: Long = -1, val f: Float = -1f, val d: Double = -1.0)

    private val gson = GsonBuilder()
        .registerTypeAdapter(Integer.TYPE, IntAdapter())
        .registerTypeAdapter(java.lang.Double.TYPE, DoubleAdapter())
        .registerTypeAdapter(java.lang.Float.TYPE, FloatAdapter())
        .registerTypeAdapter(java.lang.Long.TYPE, LongAdapter())
        .create()

    private fun read(v: String) = gson.fromJson("{\"i\":$v,\"l\":$v,\"f\":$v,\"d\":$v}", Numbers::class.java)
        .run { listOf(i, l, f, d) }

    @Test
    fun numbersMayArriveAsStringsOrEmpty() {
        assertEquals(listOf(12, 12L, 12f, 12.0), read("12"))
        assertEquals(listOf(12, 12L, 12f, 12.0), read("\"12\""))
        // Numbers defaults every field to -1, so 0 here shows that the adapters turn an empty
        // string or null into zero instead of skipping the field.
        assertEquals(listOf(0, 0L, 0f, 0.0), read("\"\""))
        assertEquals(listOf(0, 0L, 0f, 0.0), read("null"))
    }
}
