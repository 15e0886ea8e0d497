package com.bytedance.sdk.commonsdk.biz.proguard.a2

import com.bytedance.sdk.commonsdk.biz.proguard.h2.k
import com.bytedance.sdk.commonsdk.biz.proguard.h2.m
import com.bytedance.sdk.commonsdk.biz.proguard.h2.s
import com.bytedance.sdk.commonsdk.biz.proguard.h2.t
import com.bytedance.sdk.commonsdk.biz.proguard.h2.z0
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/** App-level services: online params, status reports, feedback, uploads, games, version. */
interface b {
    @GET("app/params")
    fun params(@Query("group") group: String): Call<t<Map<String, String>>>

    /** Status report of the given type. */
    @FormUrlEncoded
    @POST("app/status")
    fun o(@Field("type") type: String, @Field("msg") msg: String): Call<s>

    /** Sends feedback; images are uploaded URLs joined with commas. */
    @FormUrlEncoded
    @POST("feedback/submit")
    fun g(@Field("content") content: String, @Field("images") images: String): Call<s>

    /** A page of feedback history after the cursor pos (null for the first page). */
    @GET("feedback/list")
    fun b(@Query("pos") pos: String?): Call<t<m>>

    /** Recommended games of a type. */
    @GET("app/games")
    fun c(@Query("type") type: String): Call<t<k>>

    /** Uploads an image; data is its URL. */
    @Multipart
    @POST("upload/image")
    fun upload(@Part file: MultipartBody.Part): Call<t<String>>

    @GET("app/version")
    fun version(): Call<t<z0>>
}
