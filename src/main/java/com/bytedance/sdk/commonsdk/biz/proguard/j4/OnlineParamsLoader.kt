/*
 * Fetches one group of online parameters with Retrofit's enqueue. On a code 0 answer with data, it
 * replaces that group in OnlineParams before telling the caller. The overload without a callback
 * fires and forgets, and a single shared instance is reached through getInstance.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.j4

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.a2.AppApi
import com.bytedance.sdk.commonsdk.biz.proguard.h2.DataResponse
import com.bytedance.sdk.commonsdk.biz.proguard.onlineparams.OnlineParams
import com.pelrizo.support.data.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads a group of online parameters from the server into the store that OnlineParams reads. */
class OnlineParamsLoader private constructor() {

    /** Fetches [group]; [callback] gets true on the main thread once the store holds the new values, else false. */
    fun load(context: Context, group: String, callback: (Boolean) -> Unit) {
        // The application context is kept for the asynchronous answer, so an activity passed in is
        // not held by the callback.
        val appContext = context.applicationContext
        ApiClient.create(AppApi::class.java).params(group).enqueue(object : Callback<DataResponse<Map<String, String>>> {
            override fun onResponse(call: Call<DataResponse<Map<String, String>>>, response: Response<DataResponse<Map<String, String>>>) {
                // An HTTP error, a non-zero code or missing data all give null, leaving the stored
                // group untouched.
                val params = response.body()?.takeIf { it.code == 0 }?.data
                // The write comes before the callback, so a caller that reads OnlineParams right
                // after true sees the new values.
                if (params != null) OnlineParams.getInstance().putAll(appContext, group, params)
                callback(params != null)
            }

            override fun onFailure(call: Call<DataResponse<Map<String, String>>>, t: Throwable) {
                callback(false)
            }
        })
    }

    /** Fetches [group] without waiting for the result. */
    fun load(context: Context, group: String) = load(context, group) {}

    companion object {
        private val instance = OnlineParamsLoader()

        @JvmStatic
        fun getInstance() = instance
    }
}
