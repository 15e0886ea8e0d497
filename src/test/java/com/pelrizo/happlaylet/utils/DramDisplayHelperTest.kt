/*
 * Checks the text helpers for drama cards against each drama's own fields. Episode text is "全N集"
 * for a finished drama or "更新至N集" while updating, with an optional tag in front. Heat of 10000 or
 * more is shown in 万 units with one decimal, and lower heat is shown with 热度 appended. The type is
 * put before the heat only when it differs from the given tag. The score appears with 分 appended
 * and is blank when absent.
 */
package com.pelrizo.happlaylet.utils

import android.widget.TextView
import com.bytedance.sdk.djx.model.DJXDrama
import com.pelrizo.happlaylet.utils.DramDisplayHelper.getCountText
import com.pelrizo.happlaylet.utils.DramDisplayHelper.getNumText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DramDisplayHelperTest {
    @Test
    fun textsComeFromTheDramasOwnFields() {
        val done = DJXDrama(total = 80, type = "都市", score = 8.6, heat = 1523000)
        val updating = DJXDrama(total = 36, status = 1, type = "甜宠", heat = 9800)
        // Worked values: heat 1523000 gives 152.3万, heat 9800 gives 9800热度, and tag 都市 hides the
        // matching type while tag 甜宠 shows "都市 · 152.3万".
        assertEquals(listOf("全80集", "全80集", "更新至36集", "新剧 · 更新至36集", "152.3万", "都市 · 152.3万", "9800热度"),
            listOf(getCountText(done), getCountText(done, "新剧"), getCountText(updating), getCountText(updating, "新剧"),
                getNumText(done, "都市"), getNumText(done, "甜宠"), DramDisplayHelper.heatText(updating)))
        val score = TextView(RuntimeEnvironment.getApplication())
        DramDisplayHelper.bindScore(done, score)
        assertEquals("8.6分", score.text.toString())
        DramDisplayHelper.bindScore(updating, score)
        // A drama with no score clears the text the last bind left.
        assertEquals("", score.text.toString())
    }
}
