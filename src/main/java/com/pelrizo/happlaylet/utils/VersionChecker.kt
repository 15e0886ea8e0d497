/*
 * Enqueues one version request per check and shows UpdateAppDialog when the server reports a
 * higher versionCode with a URL. Two fields are shared across checks: dialogShowing stops a second
 * dialog, and afterDialog holds the pending onDone. The dialog must call setDialogShowing(false)
 * when it closes. Until then no other check shows anything, and the onDone of an optional update
 * does not run.
 */
package com.pelrizo.happlaylet.utils

import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.commonsdk.biz.proguard.a2.AppApi
import com.bytedance.sdk.commonsdk.biz.proguard.h2.DataResponse
import com.bytedance.sdk.commonsdk.biz.proguard.h2.VersionInfo
import com.pelrizo.happlaylet.widget.dialog.UpdateAppDialog
import com.pelrizo.support.data.ApiClient
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Asks the server for the latest version and offers it in UpdateAppDialog when it is newer than this app. */
object VersionChecker {
    private var dialogShowing = false

    /** The onDone of a check whose offer was not forced: it runs when that dialog closes. */
    private var afterDialog: (() -> Unit)? = null

    /**
     * [onDone] runs when the check ends without a forced update: at once when there is nothing
     * newer or the server cannot be asked, after the dialog closes when the update is optional.
     */
    fun check(activity: FragmentActivity, onDone: (() -> Unit)? = null) {
        ApiClient.create(AppApi::class.java).version().enqueue(object : Callback<DataResponse<VersionInfo>> {
            override fun onResponse(call: Call<DataResponse<VersionInfo>>, response: Response<DataResponse<VersionInfo>>) {
                val info = response.body()?.takeIf { it.code == 0 }?.data
                val url = info?.url
                // A server versionCode of 42 against an installed 42 ends here with onDone; 43
                // with a non-blank URL goes on to the dialog. A non-zero code counts as nothing
                // newer.
                if (info == null || url.isNullOrBlank() || info.versionCode <= AppUtils.getVersionCode(activity)) {
                    onDone?.invoke()
                    return
                }
                // One dialog at a time; a check made while it shows offers nothing more.
                if (dialogShowing || ActivityUtils.isFinishingOrDestroyed(activity)) return
                val force = info.force == 1
                dialogShowing = true
                // For a forced update onDone is dropped, so whatever waits on it does not go on.
                afterDialog = if (force) null else onDone
                UpdateAppDialog.newInstance(force, url, info.desc ?: "", info.md5, null)
                    .showDialog(activity.supportFragmentManager)
            }

            override fun onFailure(call: Call<DataResponse<VersionInfo>>, t: Throwable) {
                onDone?.invoke()
            }
        })
    }

    /** The update dialog tells here when it closes (false). */
    fun setDialogShowing(showing: Boolean) {
        dialogShowing = showing
        if (!showing) {
            val next = afterDialog
            // Cleared before the call, so an onDone that starts a new check and stores its own
            // afterDialog keeps it.
            afterDialog = null
            next?.invoke()
        }
    }
}
