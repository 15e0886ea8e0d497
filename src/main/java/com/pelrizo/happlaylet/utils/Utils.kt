/*
 * Holds app-wide helpers: a startup check that wipes the app's files directory when the configured
 * SDK setting file or app version changes, a toolbar resize helper and a money formatter.
 * syncCacheVersion stores the current version code and setting file name on each call before
 * deciding, so the next call compares against these values.
 */
package com.pelrizo.happlaylet.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Keep

import com.pelrizo.happlaylet.AppConfig
import com.pelrizo.happlaylet.CustomApplication
import com.pelrizo.support.utils.utils.AppUtils

import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat

object Utils {

    // Clears the app's files dir when the SDK setting file changed, or after an upgrade of a logged-in user
    fun syncCacheVersion() {
        var settingFile = AppConfig.dramaSdkSettingFile()
        // A blank configured name is replaced by a fixed default, so a blank name is never stored
        // or compared.
        if (settingFile.isBlank()) settingFile = "SDK_Setting_YOUR_APP_ID.json"

        val prevSettingFile = AppSettings.getLastSdkSettingFile()
        val context = CustomApplication.app

        val curVerCode = AppUtils.getVersionCode(context)
        val prevVerCode = VersionStore.getVersionCode(context)
        VersionStore.saveVersionCode(context, curVerCode)

        AppSettings.saveSdkSettingFile(settingFile)
        // A first run with no stored name never wipes here. A changed name wipes and returns,
        // skipping the version check.
        if (!prevSettingFile.isNullOrBlank() && prevSettingFile != settingFile) {
            deleteFilesAsync(context)
            return
        }

        val uid = UserSession.userInfo().uid
        // Only logged-in users are wiped on upgrade. For example, a stored code 5 and current code
        // 6 with a uid wipes, while 6 and 6 does not.
        if (!uid.isNullOrBlank() && curVerCode > prevVerCode) {
            deleteFilesAsync(context)
        }
    }
    private fun deleteFilesAsync(context: Context) {
        // The wipe runs on a new thread so the caller is not blocked by file IO.
        Thread { deleteFilesDir(context) }.start()
    }

    private fun deleteFilesDir(context: Context) {
        runCatching { deleteRecursively(context.filesDir) }
    }

    /**
     * Children are removed depth-first before the directory itself. The result reflects only the
     * final delete, and any exception yields false.
     */
    private fun deleteRecursively(file: File?): Boolean = runCatching {
        file?.listFiles()?.forEach { child ->
            if (child.isDirectory) deleteRecursively(child) else child.delete()
        }
        file?.delete() ?: false
    }.getOrElse { false }

    @Keep
    private fun resizeToolbar(params: ViewGroup.LayoutParams, nav: View?, space: Int, height: Int) {
        // The extra space is added to the existing top padding, and the params are applied only
        // when nav is present.
        if (nav != null) nav.setPadding(nav.paddingLeft, nav.paddingTop + space, nav.paddingRight, nav.paddingBottom)
        params.height = height
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        if (nav != null) nav.layoutParams = params
    }

    fun formatMoney(coupons: String?, unit: String = ""): String {
        // The input is divided by 10000 and truncated to two decimals, then unit is appended. For
        // example, "123456" gives 12.3456, which formats as "12.34". Null or non-numeric input
        // formats as "0".
        val money = (coupons?.toIntOrNull() ?: 0) / 100.0 / 100.0
        return (DecimalFormat("0.##").apply {
            roundingMode = RoundingMode.DOWN
        }.format(money)) + unit
    }
}
