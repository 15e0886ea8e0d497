/*
 * ApkDownloader reports to it only through posts on the main looper, so its methods change the
 * row's views directly. The row's action button serves as progress text while the download runs
 * and, after a success, as the button that opens the installer.
 */
package com.pelrizo.happlaylet.ui.featuretk

import android.widget.Toast
import com.bytedance.sdk.commonsdk.biz.proguard.h2.Game
import com.pelrizo.happlaylet.utils.ApkDownloader
import java.io.File

/**
 * Shows a game's download on its row: the percent while it runs, then installs the APK. A failure
 * toasts and leaves the button to start the download again.
 */
class DownloadCallback(
    private val holder: FeatureTkAdapter.ItemViewHolder,
    @Suppress("UNUSED_PARAMETER") model: Game,
    private val saveFile: File
) {

    fun onProgress(percent: Int) {
        holder.getActionButton().text = if (percent >= 0) "$percent%" else "下载中"
    }

    fun onSuccess() {
        holder.getActionButton().text = "安装"
        // Later taps install the saved file again instead of starting a new download.
        holder.getActionButton().setOnClickListener { ApkDownloader.install(saveFile) }
        ApkDownloader.install(saveFile)
    }

    fun onFailure() {
        holder.getActionButton().text = "安装"
        Toast.makeText(holder.itemView.context, "下载失败，请检查网络后再试", Toast.LENGTH_SHORT).show()
    }
}
