/*
 * Collects feedback text and up to four picked images, uploads the images and then posts the text
 * along with the image URLs joined by commas. init builds the toolbar and the first empty
 * UploadView slot. Each picked photo goes from photoLauncher to addPicItem, which fills the last
 * slot and appends a new empty one. Tapping submit checks the text, disables the button, starts
 * one upload per slot that holds a uri and calls submitFeedback. submitFeedback sends the request
 * only once every such slot has an uploadedUrl, and its reply re-enables the button.
 */
package com.pelrizo.happlaylet.ui.feedback

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.bytedance.sdk.commonsdk.biz.proguard.a2.AppApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.bytedance.sdk.commonsdk.biz.proguard.h2.BaseResponse
import com.bytedance.sdk.commonsdk.biz.proguard.k2.ImageUploader
import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.BaseActivity
import com.pelrizo.happlaylet.utils.ToolbarStyler
import com.pelrizo.happlaylet.utils.contract.PhotoContract
import com.pelrizo.happlaylet.widget.UploadView
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.permission.PermissionUtils
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.DensityUtils

class FeedbackActivity : BaseActivity() {

    private lateinit var navigationBar: Toolbar

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started; each returned uri, possibly null, goes to addPicItem.
     */
    internal val photoLauncher = registerForActivityResult(PhotoContract()) {
        addPicItem(it)
    }

    private lateinit var layout: LinearLayout
    private lateinit var imageUploader: ImageUploader
    private lateinit var input: EditText

    private lateinit var submitButton: AppCompatButton

    override fun getLayoutId(): Int {
        return ToolbarStyler.getFeedbackLayoutRes()
    }

    override fun init() {
        imageUploader = ImageUploader()
        navigationBar = findViewById(R.id.navigationBar)
        navigationBar.inflateMenu(ToolbarStyler.getFeedbackMenuRes())
        navigationBar.setOnMenuItemClickListener {
            FeedbackHisActivity.start(this)
            true
        }
        input = findViewById(R.id.et_input)
        layout = findViewById(R.id.img_layout)
        // Creates the first, empty slot; the photo picker can only be opened from a slot's add
        // action.
        addPicItem(null)
        navigationBar.title = "反馈"
        ToolbarStyler.applyToolbarStyle(this, navigationBar)
        submitButton = findViewById(R.id.submit)
        submitButton.setOnClickListener {
            if (input.text.isNullOrBlank()) {
                Toast.makeText(it.context, "请输入反馈内容", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            submitButton.text = "正在提交中"
            // While isClickable is false, further taps on the button do nothing until a server
            // reply turns it back on.
            submitButton.isClickable = false
            if (layout.childCount > 0) {
                layout.children.forEach {
                    // Only slots that already hold a picked image are uploaded; UploadCallback
                    // receives the slot view and this activity.
                    if (it is UploadView && it.uri != null) {
                        it.uri?.let { uri ->
                            imageUploader.upload(
                                this,
                                uri,
                                UploadCallback(it, this)
                            )
                        }
                    }
                }
            }
            // Runs right after the uploads are started, so it sends nothing while any picked image
            // still lacks an uploaded URL.
            submitFeedback()
        }
    }

    override fun onResume() {
        super.onResume()
        navigationBar.setNavigationOnClickListener {
            finish()
        }
    }


    /**
     * Trace: with no children, the image is dropped and one empty slot is added. With one empty
     * slot and a picked uri, count is 1, so the slot shows the image and a second slot is added.
     * On the fourth pick, count is 4, so the toast shows, the image fills the last slot and no
     * slot is added.
     */
    private fun addPicItem(uri: Uri?) {
        val count = layout.childCount
        if (count >= 4) {
            Toast.makeText(this, "最多可上传4张图片!", Toast.LENGTH_SHORT).show()
        }
        layout.children.forEach {
            // A null uri returns early while an empty slot already exists, so repeated calls never
            // stack empty slots.
            if (it is UploadView && it.uri == null && uri == null) {
                return
            }
        }
        var safeUri = uri
        // With no slot there is nothing to hold the image, so the uri is ignored.
        if (layout.childCount < 1) {
            safeUri = null
        }
        safeUri?.let {
            val lastItem = layout.getChildAt(layout.childCount - 1)
            if (lastItem is UploadView) {
                lastItem.setImage(safeUri)
            }
        }
        // The fourth picture fills the last slot; no slot is added after it.
        if (count >= 4) return
        //添加按钮
        val add = UploadView(this)
        add.onAddClick = {
            PermissionUtils.request(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), PermissionCallback(this)
            )
        }
        // Fits four square slots on one row, each with a 15dp start margin; for example, at 1080px
        // wide and 3x density, (1080 - 225) / 4 = 213px.
        val width = (resources.displayMetrics.widthPixels - DensityUtils.dp2px(this, 75)) / 4
        val params = LinearLayout.LayoutParams(width, width)
        params.marginStart = DensityUtils.dp2px(this, 15)
        layout.addView(add, params)
    }

    internal fun submitFeedback() {
        // Collects uploaded URLs separated by commas, so two uploads u1 and u2 give "u1,u2"; with
        // no pictures it stays empty.
        val images = StringBuffer()
        if (layout.childCount > 0) {
            layout.children.forEach {
                if (it is UploadView) {
                    if (it.uri != null) {
                        if (it.uploadedUrl.isNullOrBlank()) {
                            // Non-local return from the inline forEach: leaves submitFeedback
                            // without sending anything.
                            return
                        }

                        if (images.isBlank()) {
                            images.append(it.uploadedUrl)
                        } else {
                            images.append(",")
                            images.append(it.uploadedUrl)
                        }
                    }
                }
            }
        }
        ApiClient.create(AppApi::class.java).submitFeedback(input.text.toString(), images.toString())
            .enqueue(object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, throwable: Throwable) {
                    // When the activity is finishing or destroyed, the reply is ignored and no
                    // views are touched.
                    if (ActivityUtils.isFinishingOrDestroyed(this@FeedbackActivity)) {
                        return
                    }
                    submitButton.text = "提交"
                    submitButton.isClickable = true
                    Toast.makeText(this@FeedbackActivity, "请检查网络后再试", Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    if (ActivityUtils.isFinishingOrDestroyed(this@FeedbackActivity)) {
                        return
                    }
                    submitButton.text = "提交"
                    submitButton.isClickable = true
                    val body = response.body()
                    // Code 0 means success and closes the screen; any other code, or a null body
                    // such as on a non-2xx reply, shows the server msg or falls back to the
                    // network message.
                    if (body?.code == 0) {
                        Toast.makeText(this@FeedbackActivity, "反馈成功", Toast.LENGTH_SHORT).show()
                        this@FeedbackActivity.finish()
                    } else {
                        Toast.makeText(
                            this@FeedbackActivity,
                            response.body()?.msg ?: "请检查网络后再试",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    companion object {
        /**
         * Needs no extras; the screen starts empty each time.
         */
        fun start(context: Context) {
            val intent = Intent(context, FeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }

}
