package com.bytedance.sdk.commonsdk.biz.proguard.a2

import com.bytedance.sdk.commonsdk.biz.proguard.h2.b
import com.bytedance.sdk.commonsdk.biz.proguard.h2.d0
import com.bytedance.sdk.commonsdk.biz.proguard.h2.h0
import com.bytedance.sdk.commonsdk.biz.proguard.h2.k0
import com.bytedance.sdk.commonsdk.biz.proguard.h2.o0
import com.bytedance.sdk.commonsdk.biz.proguard.h2.r0
import com.bytedance.sdk.commonsdk.biz.proguard.h2.s
import com.bytedance.sdk.commonsdk.biz.proguard.h2.t
import com.bytedance.sdk.commonsdk.biz.proguard.h2.u0
import com.bytedance.sdk.commonsdk.biz.proguard.h2.w0
import com.bytedance.sdk.commonsdk.biz.proguard.h2.y0
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** User services: login, rewards, tasks, sign-in, raffle, withdraw, invite, real name. */
interface d {
    /** Finds or creates the user of the device. */
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("deviceId") deviceId: String?, @Field("from") from: String): Call<t<u0>>

    @GET("user/info")
    fun userInfo(): Call<t<u0>>

    /** Info texts for a screen, by key. */
    @GET("app/info")
    suspend fun o(@Query("scene") scene: String): t<Map<String, String>>

    /** Deletes the account. */
    @FormUrlEncoded
    @POST("user/logoff")
    suspend fun d(@Field("from") from: String): s

    /** Withdraw records of a type after the cursor pos. */
    @GET("withdraw/records")
    suspend fun g(@Query("pos") pos: String, @Query("type") type: Int): t<y0>

    /** Invited friends after the cursor pos. */
    @GET("invite/list")
    suspend fun q(@Query("pos") pos: String): t<h0>

    /** Raffle home data. */
    @GET("raffle/home")
    suspend fun g(): t<d0>

    /** Reward of a watched ad (type) for a task, with the ad's reward params. */
    @FormUrlEncoded
    @POST("task/reward")
    suspend fun a(
        @Field("type") type: Int,
        @FieldMap params: Map<String, String>,
        @Field("task_id") taskId: Int
    ): t<r0>

    /** Real-name data for a withdraw channel. */
    @FormUrlEncoded
    @POST("user/realName")
    suspend fun f(
        @Field("channel") channel: Int,
        @Field("name") name: String,
        @Field("card") card: String,
        @Field("phone") phone: String
    ): s

    @GET("task/list")
    suspend fun tasks(): t<List<b>>

    @GET("sign/days")
    suspend fun signDays(): t<List<k0>>

    /** Signs in for today; data is the reward. */
    @POST("sign/in")
    suspend fun signIn(): t<r0>

    @GET("task/box")
    suspend fun boxState(): t<o0>

    @GET("withdraw/options")
    suspend fun withdrawOptions(): t<w0>

    /** Withdraws amount (yuan) through a channel. */
    @FormUrlEncoded
    @POST("withdraw/apply")
    suspend fun withdraw(@Field("amount") amount: String, @Field("channel") channel: Int): s

    /** Claims the reward of a finished task (status 2). */
    @FormUrlEncoded
    @POST("task/claim")
    suspend fun claimTask(@Field("task_id") taskId: Int): t<r0>

    /** The user's invite code. */
    @GET("invite/code")
    suspend fun inviteCode(): t<String>
}
