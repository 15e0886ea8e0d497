/*
 * Reads the whole image into memory from its content URI, wraps it as the multipart part named
 * file, and posts it through AppApi.upload with enqueue. UploadCallback hears onSuccess with the
 * server URL, or onFailure when any step fails.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.k2

import android.content.Context
import android.net.Uri
import com.bytedance.sdk.commonsdk.biz.proguard.a2.AppApi
import com.bytedance.sdk.commonsdk.biz.proguard.h2.DataResponse
import com.pelrizo.happlaylet.ui.feedback.UploadCallback
import com.pelrizo.support.data.ApiClient
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Uploads images to the server. */
class ImageUploader {
    /** Uploads the image at uri; the callback gets its URL on the server, or the failure. */
    fun upload(context: Context, uri: Uri, callback: UploadCallback) {
        val resolver = context.contentResolver
        // A null stream or an I/O error ends here with onFailure, before any request is made.
        val bytes = runCatching { resolver.openInputStream(uri)!!.use { it.readBytes() } }.getOrElse {
            callback.onFailure()
            return
        }
        // When the resolver knows no type, the part is labelled image/jpeg.
        val type = resolver.getType(uri) ?: "image/jpeg"
        val name = uri.lastPathSegment?.substringAfterLast('/') ?: "image"
        val part = MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(type.toMediaTypeOrNull()))
        ApiClient.create(AppApi::class.java).upload(part).enqueue(object : Callback<DataResponse<String>> {
            override fun onResponse(call: Call<DataResponse<String>>, response: Response<DataResponse<String>>) {
                // A blank URL counts as failure, like an HTTP error or a non-zero code.
                val url = response.body()?.takeIf { it.code == 0 }?.data
                if (url.isNullOrBlank()) callback.onFailure() else callback.onSuccess(url)
            }

            override fun onFailure(call: Call<DataResponse<String>>, t: Throwable) {
                callback.onFailure()
            }
        })
    }
}
