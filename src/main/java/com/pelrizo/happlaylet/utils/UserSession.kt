/*
 * Keeps the current UserInfo in a volatile field, starting from an empty UserInfo(), and keeps a
 * login flag in the private file user_session. login blocks on the server and refreshUserInfo runs
 * asynchronously, but both store new data only through update. update swaps the field and posts
 * one round of listener calls to the main thread. Until a login or refresh succeeds, readers see
 * the empty object.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.a2.UserApi
import com.bytedance.sdk.commonsdk.biz.proguard.h2.DataResponse
import com.bytedance.sdk.commonsdk.biz.proguard.h2.UserInfo
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.support.data.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.CopyOnWriteArrayList

/** The logged-in user of this device: its data from the server and the listeners of its changes. */
object UserSession {
    private const val PREFS = "user_session"
    private const val KEY_LOGGED_IN = "logged_in"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Copy-on-write lets a listener add or remove listeners inside update without disturbing the
     * loop over them.
     */
    private val listeners = CopyOnWriteArrayList<UserUpdateListener>()

    /**
     * Volatile, so data written by login on a worker thread is seen by readers on the main thread.
     */
    @Volatile
    private var user = UserInfo()

    private fun prefs() = CustomApplication.app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun userInfo(): UserInfo = user

    fun userId(): String? = user.uid

    /**
     * Logs in the user of [deviceId] and keeps its data; true on success. It waits for the server,
     * so it is called off the main thread.
     */
    fun login(deviceId: String?, from: String): Boolean {
        val body = runCatching {
            ApiClient.create(UserApi::class.java).login(deviceId, from).execute().body()
        }.getOrNull()
        // A thrown error, a non-zero code or missing data all return false, with nothing stored
        // and the flag left as it was.
        val data = body?.data?.takeIf { body.code == 0 } ?: return false
        setLoggedIn(true)
        update(data)
        return true
    }

    /** Fetches the user's data again; [onDone] runs on the main thread when the answer is in. */
    fun refreshUserInfo(onDone: () -> Unit) {
        ApiClient.create(UserApi::class.java).userInfo().enqueue(object : Callback<DataResponse<UserInfo>> {
            override fun onResponse(call: Call<DataResponse<UserInfo>>, response: Response<DataResponse<UserInfo>>) {
                response.body()?.takeIf { it.code == 0 }?.data?.let { update(it) }
                // onDone runs whether the answer brought data, a bad code or nothing at all; only
                // the listeners signal that the data changed.
                onDone()
            }

            override fun onFailure(call: Call<DataResponse<UserInfo>>, t: Throwable) {
                onDone()
            }
        })
    }

    fun addUserUpdateListener(listener: UserUpdateListener) {
        listeners.add(listener)
    }

    fun removeUserUpdateListener(listener: UserUpdateListener) {
        listeners.remove(listener)
    }

    /** The user has signed in on this device before (through the third-party sign-in) and not logged off. */
    fun hasThirdPartyAuth(): Boolean = prefs().getBoolean(KEY_LOGGED_IN, false)

    /** Kept at once (commit), as a log-off ends the process right after. */
    fun setLoggedIn(loggedIn: Boolean) {
        prefs().edit().putBoolean(KEY_LOGGED_IN, loggedIn).commit()
    }

    /** The sign-in reward was taken without the doubling ad: the new balance is fetched. */
    fun onSignInDialogClosed() {
        refreshUserInfo { }
    }

    private fun update(userInfo: UserInfo) {
        user = userInfo
        // Because the calls are posted, even from the main thread, listeners run on a later loop
        // turn, after the caller has returned.
        mainHandler.post { listeners.forEach { it.update(userInfo) } }
    }
}
