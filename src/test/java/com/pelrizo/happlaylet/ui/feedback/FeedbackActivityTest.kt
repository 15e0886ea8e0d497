/*
 * Drives the feedback screen as user i6. The first test checks the empty-text toast. It then
 * attaches four gallery pictures through the permission prompt and the picker, submits, and
 * compares what the server stored. The second test seeds twelve feedback entries and opens the
 * history page from the menu. It checks that the newest entry comes first, and that paging reaches
 * all twelve without adding more. `open` logs in before the activity is built, because the
 * screen's requests carry the user.
 */
package com.pelrizo.happlaylet.ui.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.pelrizo.happlaylet.AppTest
import com.ralviria.masterskill.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest : AppTest() {
    private lateinit var a: FeedbackActivity

    @Before
    fun open() {
        logIn("i6")
        a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
    }

    /**
     * Asks the server state directly for i6's feedback list, bypassing HTTP, so the assertions see
     * exactly what was stored.
     */
    private fun sent() = (server.state.answer("GET", "feedback/list", emptyMap(), "i6", "").data as Map<*, *>)["list"] as List<*>

    /**
     * Each call adds one picture. It taps the last slot in img_layout, grants the runtime
     * permission request, then answers the picker with the given URI, in that order, because the
     * picker is only started after permission is granted.
     */
    private fun pick(uri: Uri) {
        val slots = a.findViewById<LinearLayout>(R.id.img_layout)
        slots.getChildAt(slots.childCount - 1).findViewById<View>(R.id.tv).performClick()
        val ask = shadowOf(a).nextStartedActivityForResult.intent
        // IntArray starts filled with zeros, which equals PackageManager.PERMISSION_GRANTED, so
        // sizing it to the requested names grants every permission.
        val granted = IntArray(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.size)
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, Intent(ask).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted))
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun sendsTextWithUploadedPictureUrls() {
        val submit = a.findViewById<View>(R.id.submit)
        submit.performClick()
        // Submitting with no text must stop at this toast and send nothing.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.et_input).setText("播放卡顿")
        (1..4).map { Uri.parse("content://gallery.example/$it") }.forEach { uri ->
            shadowOf(a.contentResolver).registerInputStreamSupplier(uri) { byteArrayOf(1, 2, 3).inputStream() }
            // Each URI gets a stream of bytes 1, 2, 3 before it is picked, because the activity
            // reads the picture through the content resolver to upload it.
            pick(uri)
        }
        // After four pictures the slot row holds four children.
        assertEquals(4, a.findViewById<LinearLayout>(R.id.img_layout).childCount)
        submit.performClick()
        // The activity finishes only after the uploads and the submit succeed.
        waitFor { a.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        val sent = sent().single() as Map<*, *>
        assertEquals("播放卡顿", sent["content"])
        // Every stored upload key must appear in the comma-joined images field as baseUrl +
        // "uploads/" + key; sets are compared, so the order of images is not checked.
        assertEquals(server.state.uploads.keys.map { server.baseUrl + "uploads/" + it }.toSet(), (sent["images"] as String).split(",").toSet())
        assertEquals(4, server.state.uploads.size)
        // All four uploads reduce with distinct() to a single byte list, showing each one carried
        // the picked content.
        assertEquals(listOf(listOf<Byte>(1, 2, 3)), server.state.uploads.values.map { it.second.toList() }.distinct())
    }

    @Test
    fun historyFromMenuPagesNewestFirst() {
        (1..12).forEach { server.state.answer("POST", "feedback/submit", mapOf("content" to "fb$it"), "i6", "") }
        // Twelve entries, fb1 to fb12, are stored straight through the server's submit handler,
        // then the history menu item is found by its visible text and tapped.
        ArrayList<View>().also { a.window.decorView.findViewsWithText(it, "反馈历史", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        val list = Robolectric.buildActivity(FeedbackHisActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
            .findViewById<RecyclerView>(R.id.rec_list)
        // The first page holds at least ten items, and fb12, the last one stored, is in the top
        // row.
        waitFor { (list.adapter?.itemCount ?: 0) >= 10 }
        assertEquals("fb12", list.getChildAt(0).findViewById<TextView>(R.id.content_view).text)
        shadowOf(Looper.getMainLooper()).idle()
        list.scrollBy(0, 100000)
        // Scrolling to the bottom and nudging the list back and forth fires the load-more check
        // again after layout.
        repeat(3) { list.scrollBy(0, -1); list.scrollBy(0, 1) }
        waitFor { list.adapter!!.itemCount >= 12 }
        // A 500 ms quiet period lets any extra page request land, so the final count of 12 shows
        // that paging added nothing twice.
        val settled = System.currentTimeMillis() + 500
        waitFor { System.currentTimeMillis() > settled }
        assertEquals(12, list.adapter!!.itemCount)
    }
}
