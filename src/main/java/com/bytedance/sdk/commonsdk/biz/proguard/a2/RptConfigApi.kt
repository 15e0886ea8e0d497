/*
 * Retrofit declaration of the rpt config fetch; the answer's scalar still needs Base64 decoding
 * into RptConfigData.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.a2

import com.bytedance.sdk.commonsdk.biz.proguard.h2.DataResponse
import com.bytedance.sdk.commonsdk.biz.proguard.h2.RptConfigPayload
import retrofit2.Call
import retrofit2.http.GET

/** Rpt config. */
interface RptConfigApi {
    @GET("app/rptConfig")
    fun getConfig(): Call<DataResponse<RptConfigPayload>>
}
