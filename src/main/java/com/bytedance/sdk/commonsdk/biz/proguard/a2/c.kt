package com.bytedance.sdk.commonsdk.biz.proguard.a2

import com.bytedance.sdk.commonsdk.biz.proguard.h2.a
import com.bytedance.sdk.commonsdk.biz.proguard.h2.t
import retrofit2.Call
import retrofit2.http.GET

/** Rpt config. */
interface c {
    @GET("app/rptConfig")
    fun a(): Call<t<a>>
}
