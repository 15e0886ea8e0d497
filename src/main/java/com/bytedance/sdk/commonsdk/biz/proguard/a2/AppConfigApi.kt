/*
 * Retrofit declaration of the app config fetch; the answer's scalar still needs Base64 decoding
 * into AppConfigData.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.a2

import com.bytedance.sdk.commonsdk.biz.proguard.h2.AppConfigPayload
import com.bytedance.sdk.commonsdk.biz.proguard.h2.DataResponse
import retrofit2.Call
import retrofit2.http.GET

/** App config. */
interface AppConfigApi {
    @GET("app/config")
    fun getConfig(): Call<DataResponse<AppConfigPayload>>
}
