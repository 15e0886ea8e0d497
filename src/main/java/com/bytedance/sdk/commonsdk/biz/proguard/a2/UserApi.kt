/*
 * Declares the Retrofit endpoints of the user account and the reward features. login and userInfo
 * return a Call to run with enqueue or execute. The rest are suspend functions that a coroutine
 * awaits; as with Retrofit's suspend support, they throw on a network failure or a non-2xx status
 * instead of returning. Every answer is a BaseResponse or DataResponse, so callers check code 0
 * before trusting data. The paged lists take a pos cursor as text.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.a2

import com.bytedance.sdk.commonsdk.biz.proguard.h2.BaseResponse
import com.bytedance.sdk.commonsdk.biz.proguard.h2.BoxState
import com.bytedance.sdk.commonsdk.biz.proguard.h2.DataResponse
import com.bytedance.sdk.commonsdk.biz.proguard.h2.InviteList
import com.bytedance.sdk.commonsdk.biz.proguard.h2.RaffleHome
import com.bytedance.sdk.commonsdk.biz.proguard.h2.Reward
import com.bytedance.sdk.commonsdk.biz.proguard.h2.SignDay
import com.bytedance.sdk.commonsdk.biz.proguard.h2.Task
import com.bytedance.sdk.commonsdk.biz.proguard.h2.UserInfo
import com.bytedance.sdk.commonsdk.biz.proguard.h2.WithdrawHome
import com.bytedance.sdk.commonsdk.biz.proguard.h2.WithdrawRecords
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** User services: login, rewards, tasks, sign-in, raffle, withdraw, invite, real name. */
interface UserApi {
    /** Finds or creates the user of the device. */
    @FormUrlEncoded
    @POST("user/login")
    fun login(@Field("deviceId") deviceId: String?, @Field("from") from: String): Call<DataResponse<UserInfo>>

    /**
     * The current user, including the coupon balance in redCoupons; returns a Call, unlike the
     * suspend calls below.
     */
    @GET("user/info")
    fun userInfo(): Call<DataResponse<UserInfo>>

    /** Info texts for a screen, by key. */
    @GET("app/info")
    suspend fun infoTexts(@Query("scene") scene: String): DataResponse<Map<String, String>>

    /** Deletes the account. */
    @FormUrlEncoded
    @POST("user/logoff")
    suspend fun logOff(@Field("from") from: String): BaseResponse

    /** Withdraw records of a type after the cursor pos. */
    @GET("withdraw/records")
    suspend fun withdrawRecords(@Query("pos") pos: String, @Query("type") type: Int): DataResponse<WithdrawRecords>

    /** Invited friends after the cursor pos. */
    @GET("invite/list")
    suspend fun inviteList(@Query("pos") pos: String): DataResponse<InviteList>

    /** Raffle home data. */
    @GET("raffle/home")
    suspend fun raffleHome(): DataResponse<RaffleHome>

    /** Reward of a watched ad (type) for a task, with the ad's reward params. */
    @FormUrlEncoded
    @POST("task/reward")
    suspend fun adReward(
        @Field("type") type: Int,
        @FieldMap params: Map<String, String>,
        @Field("task_id") taskId: Int
    ): DataResponse<Reward>

    /** Real-name data for a withdraw channel. */
    @FormUrlEncoded
    @POST("user/realName")
    suspend fun realName(
        @Field("channel") channel: Int,
        @Field("name") name: String,
        @Field("card") card: String,
        @Field("phone") phone: String
    ): BaseResponse

    /**
     * All tasks with the user's progress: userTimes out of times, and status 1 to 3 as Task
     * describes.
     */
    @GET("task/list")
    suspend fun tasks(): DataResponse<List<Task>>

    /**
     * The days of the sign-in cycle, each with its award and whether it is already signed.
     */
    @GET("sign/days")
    suspend fun signDays(): DataResponse<List<SignDay>>

    /** Signs in for today; data is the reward. */
    @POST("sign/in")
    suspend fun signIn(): DataResponse<Reward>

    /**
     * How long until the treasure box can be opened again, in seconds.
     */
    @GET("task/box")
    suspend fun boxState(): DataResponse<BoxState>

    /**
     * The balance and the withdraw options; an option's cashNumber is in yuan, the unit withdraw
     * takes as amount.
     */
    @GET("withdraw/options")
    suspend fun withdrawOptions(): DataResponse<WithdrawHome>

    /** Withdraws amount (yuan) through a channel. */
    @FormUrlEncoded
    @POST("withdraw/apply")
    suspend fun withdraw(@Field("amount") amount: String, @Field("channel") channel: Int): BaseResponse

    /** Claims the reward of a finished task (status 2). */
    @FormUrlEncoded
    @POST("task/claim")
    suspend fun claimTask(@Field("task_id") taskId: Int): DataResponse<Reward>

    /** The user's invite code. */
    @GET("invite/code")
    suspend fun inviteCode(): DataResponse<String>
}
