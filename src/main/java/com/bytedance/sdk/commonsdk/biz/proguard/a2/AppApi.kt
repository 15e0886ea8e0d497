/*
 * Declares the Retrofit calls of the app-level endpoints. Each returns a Call that the caller runs
 * with enqueue or execute. Every answer comes wrapped in BaseResponse or DataResponse, so a caller
 * checks code 0 before reading data. OnlineParamsLoader runs params, and ImageUploader runs upload
 * and takes the URL from data.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.a2

import com.bytedance.sdk.commonsdk.biz.proguard.h2.BaseResponse
import com.bytedance.sdk.commonsdk.biz.proguard.h2.DataResponse
import com.bytedance.sdk.commonsdk.biz.proguard.h2.FeedbackPage
import com.bytedance.sdk.commonsdk.biz.proguard.h2.GameList
import com.bytedance.sdk.commonsdk.biz.proguard.h2.VersionInfo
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
interface AppApi {
    /**
     * Online parameters of one group as a key-value map; OnlineParamsLoader stores the whole map
     * as the group's new values.
     */
    @GET("app/params")
    fun params(@Query("group") group: String): Call<DataResponse<Map<String, String>>>

    /** Status report of the given type. */
    @FormUrlEncoded
    @POST("app/status")
    fun reportStatus(@Field("type") type: String, @Field("msg") msg: String): Call<BaseResponse>

    /** Sends feedback; images are uploaded URLs joined with commas. */
    @FormUrlEncoded
    @POST("feedback/submit")
    fun submitFeedback(@Field("content") content: String, @Field("images") images: String): Call<BaseResponse>

    /** A page of feedback history after the cursor pos (null for the first page). */
    @GET("feedback/list")
    fun feedbackList(@Query("pos") pos: String?): Call<DataResponse<FeedbackPage>>

    /** Recommended games of a type. */
    @GET("app/games")
    fun games(@Query("type") type: String): Call<DataResponse<GameList>>

    /** Uploads an image; data is its URL. */
    @Multipart
    @POST("upload/image")
    fun upload(@Part file: MultipartBody.Part): Call<DataResponse<String>>

    /**
     * The latest version the server offers; VersionInfo carries the APK link and its MD5.
     */
    @GET("app/version")
    fun version(): Call<DataResponse<VersionInfo>>
}
