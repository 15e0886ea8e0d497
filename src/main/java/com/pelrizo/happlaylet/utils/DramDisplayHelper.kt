/*
 * Builds the display strings for a DJXDrama from its status, total, type, heat, tags and score,
 * and keeps no state of its own.
 */
package com.pelrizo.happlaylet.utils

import android.widget.TextView
import com.bytedance.sdk.djx.model.DJXDrama

/**
 * Texts that the drama rows and the drama info dialog show for a drama.
 */
object DramDisplayHelper {

    fun getImageUri(drama: DJXDrama): String = drama.coverImage

    /**
     * "全N集" for a finished drama, "更新至N集" for one still updating; [newLabel] (e.g. "新剧") is
     * put in front of the latter.
     */
    fun getCountText(drama: DJXDrama, newLabel: String? = null): String {
        // Any status other than 0 counts as updating; a total of 80 gives "全80集".
        if (drama.status == 0) return "全${drama.total}集"
        val updating = "更新至${drama.total}集"
        // With newLabel "新剧" and total 12 this gives "新剧 · 更新至12集".
        return if (newLabel == null) updating else "$newLabel · $updating"
    }

    /** The drama's heat; under another category than its own, its category goes first. */
    fun getNumText(drama: DJXDrama, categ: String): String =
        if (categ == drama.type) heat(drama.heat) else "${drama.type} · ${heat(drama.heat)}"

    /**
     * heat divides by 1000 in whole numbers before dividing by 10.0, so 1523999 also reads
     * "152.3万": the value is cut, not rounded. Below 10000 the plain count is shown, e.g.
     * "8500热度".
     */
    fun heatText(drama: DJXDrama): String = "${heat(drama.heat)}热度"

    fun tagText(drama: DJXDrama): String = drama.tags.joinToString(" | ")

    /** Writes the score into [view], or clears it when the drama has none. */
    fun bindScore(drama: DJXDrama, view: TextView) {
        // Writing "" instead of leaving the view untouched keeps a reused row from showing an
        // earlier drama's score.
        view.text = if (drama.score > 0) "${drama.score}分" else ""
    }

    /** 1523000 reads "152.3万". */
    private fun heat(count: Long): String = if (count >= 10000) "${count / 1000 / 10.0}万" else count.toString()
}
