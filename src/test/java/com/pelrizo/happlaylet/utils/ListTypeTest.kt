/*
 * Checks which list layouts are active for a given list_type online parameter.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams
import com.pelrizo.happlaylet.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListTypeTest {

    /**
     * Stores list_type, or no entry when null, then returns the entries whose type is 0, that is,
     * the ones chosen.
     */
    private fun chosen(listType: String?): List<ListType> {
        OnlineParams.getInstance().putAll(CustomApplication.app, "masterskill", listOfNotNull(listType?.let { "list_type" to it }).toMap())
        return ListType.entries.filter { it.type == 0 }
    }

    @Test
    fun theNamedTypeIsChosenNoneNamedChoosesTheFirstAndAnUnknownNameNone() {
        assertEquals(listOf(ListType.NEW_SIMPLE_TYPE), chosen("NEW_SIMPLE_TYPE"))
        assertEquals(listOf(ListType.ORG_BLACK_TYPE), chosen(null))
        // A blank name counts as no name and chooses the first entry; an unknown name chooses
        // none.
        assertEquals(listOf(ListType.ORG_BLACK_TYPE), chosen(" "))
        assertEquals(emptyList<ListType>(), chosen("OTHER"))
    }
}
