// Stand-in for the DJX drama SDK (not served by any registry): the drama service. The catalogue
// comes from stubdjx/catalogue.json on the class path; watch history, favourites and unlocked
// episodes are kept in SharedPreferences. Every answer is given on the calling thread.
package com.bytedance.sdk.djx

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.google.gson.Gson

object DJXService {
    private val gson = Gson()
    internal var catalogue: List<DJXDrama> = emptyList()
        private set
    private lateinit var prefs: SharedPreferences

    internal fun open(context: Context, appId: String) {
        val stream = javaClass.classLoader!!.getResourceAsStream("stubdjx/catalogue.json")
            ?: throw IllegalStateException("stubdjx/catalogue.json missing")
        catalogue = stream.reader().use { gson.fromJson(it, Catalogue::class.java).dramas }
        prefs = context.getSharedPreferences("djx_$appId", Context.MODE_PRIVATE)
    }

    /** Dramas of one category (all when null), one page of [count] from page 1. */
    fun requestDramas(category: String?, page: Int, count: Int, callback: (List<DJXDrama>?, DJXError?) -> Unit) =
        answer(callback) { pageOf(catalogue.filter { category == null || it.type == category }, page, count) }

    /** Dramas whose title, description or tags contain [keyword]. */
    fun searchDramas(keyword: String, page: Int, count: Int, callback: (List<DJXDrama>?, DJXError?) -> Unit) =
        answer(callback) {
            pageOf(catalogue.filter { d ->
                d.title.contains(keyword) || d.desc.contains(keyword) || d.tags.any { it.contains(keyword) }
            }, page, count)
        }

    fun requestCategories(callback: (List<String>?, DJXError?) -> Unit) =
        answer(callback) { catalogue.map { it.type }.distinct() }

    /** Watched dramas, newest first, each with the episode reached as its index. */
    fun requestHistory(page: Int, count: Int, callback: (List<DJXDrama>?, DJXError?) -> Unit) =
        answer(callback) { pageOf(read(HISTORY), page, count) }

    fun clearHistory(callback: (Boolean, DJXError?) -> Unit) =
        answer({ done: Boolean?, error -> callback(done == true, error) }) { prefs.edit().remove(HISTORY).commit() }

    /** Favourite dramas, newest first, with the episode reached as their index. */
    fun requestFavourites(page: Int, count: Int, callback: (List<DJXDrama>?, DJXError?) -> Unit) =
        answer(callback) {
            val history = read(HISTORY)
            pageOf(read(FAVOURITES).map { f -> history.firstOrNull { it.id == f.id } ?: f }, page, count)
        }

    internal fun find(id: Long): DJXDrama? = catalogue.firstOrNull { it.id == id }

    internal fun addHistory(drama: DJXDrama) = write(HISTORY, listOf(drama) + read(HISTORY).filter { it.id != drama.id })

    internal fun isFavourite(id: Long) = read(FAVOURITES).any { it.id == id }

    internal fun setFavourite(drama: DJXDrama, favourite: Boolean) =
        write(FAVOURITES, listOfNotNull(drama.takeIf { favourite }) + read(FAVOURITES).filter { it.id != drama.id })

    /** The highest episode of a drama unlocked through the app's unlock listener (0: none). */
    internal fun unlockedTo(id: Long) = prefs.getInt("unlock_$id", 0)

    internal fun unlock(id: Long, index: Int) = prefs.edit().putInt("unlock_$id", index).apply()

    private fun <T> answer(callback: (T?, DJXError?) -> Unit, result: () -> T) {
        if (!DJXSdk.isStartSuccess()) callback(null, DJXError(4, "DJX SDK not started")) else callback(result(), null)
    }

    private fun pageOf(list: List<DJXDrama>, page: Int, count: Int) = list.drop((page - 1) * count).take(count)

    private fun read(key: String): List<DJXDrama> =
        prefs.getString(key, null)?.let { gson.fromJson(it, Array<DJXDrama>::class.java).toList() } ?: emptyList()

    private fun write(key: String, list: List<DJXDrama>) = prefs.edit().putString(key, gson.toJson(list)).apply()

    private class Catalogue(val dramas: List<DJXDrama>)

    private const val HISTORY = "history"
    private const val FAVOURITES = "favourites"
}
