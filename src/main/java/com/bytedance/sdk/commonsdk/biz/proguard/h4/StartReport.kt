/*
 * Sends one start report per call. It builds a map of package, channel, version code, OAID, model
 * and OS release, posts it through ReportApi with Retrofit's enqueue, and reduces the outcome to a
 * boolean for the caller.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.h4

import android.app.Activity
import android.os.Build
import com.bytedance.sdk.commonsdk.biz.proguard.api.ReportApi
import com.bytedance.sdk.commonsdk.biz.proguard.h2.BaseResponse
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The start report: tells the server which app, version, channel and device has started. */
object StartReport {
    /** Calls back true when the server accepted the report (code 0), false otherwise. */
    fun reportStart(activity: Activity, callback: (Boolean) -> Unit) {
        // Every value must be a string because the map becomes form fields; the templates turn
        // non-string results into text.
        val info = mapOf(
            "pkg" to activity.packageName,
            "channel" to "${AppUtils.getChannel(activity)}",
            "versionCode" to "${AppUtils.getVersionCode(activity)}",
            "oaid" to AppUtils.getOAID(activity),
            "model" to "${Build.MODEL}",
            "os" to "${Build.VERSION.RELEASE}"
        )
        ApiClient.create(ReportApi::class.java).reportStart(info).enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // An HTTP error leaves body null, so it reports false, just like a non-zero code.
                callback(response.body()?.code == 0)
            }

            // Network and conversion failures also give false; as with Retrofit on Android, the
            // callback runs on the main thread.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                callback(false)
            }
        })
    }
}
