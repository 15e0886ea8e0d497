package com.bytedance.sdk.commonsdk.biz.proguard.api

import com.bytedance.sdk.commonsdk.biz.proguard.h2.BaseResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** Device and launch reports. */
interface ReportApi {
    /** Wake-up report with the device ids. */
    @FormUrlEncoded
    @POST("report/wakeUp")
    fun reportWakeUp(@Field("pkg") pkg: String, @FieldMap params: Map<String, String>): Call<BaseResponse>

    /** Start report with the device and app info. */
    @FormUrlEncoded
    @POST("report/start")
    fun reportStart(@FieldMap info: Map<String, String>): Call<BaseResponse>
}
