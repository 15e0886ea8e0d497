/*
 * Shows an app-update prompt that downloads the release APK with Fetch, checks it against an
 * optional MD5 and hands it to the system installer. initViews reads the arguments and then either
 * waits for the confirm tap or, for a forced upgrade, starts downloading at once. startDownload
 * builds a fresh Fetch instance and registers this dialog as observer of its single request;
 * onChanged updates the progress bar, and on completion checks the hash off the main thread before
 * installing. A hash mismatch, enqueue error or failed install session deletes the download and
 * brings back the confirm button, and onDestroyView releases Fetch, the session callback and the
 * coroutine scope.
 */
package com.pelrizo.happlaylet.widget.dialog

import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bytedance.sdk.commonsdk.biz.proguard.c2.AnalyticsEvents
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ralviria.masterskill.R
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.FetchObserver
import com.tonyodev.fetch2core.Reason
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import com.pelrizo.happlaylet.utils.VersionChecker
import com.pelrizo.support.compat.file.FileCompat
import com.pelrizo.support.utils.utils.ActivityUtils
import com.pelrizo.support.utils.utils.AppInfoUtils
import okhttp3.OkHttpClient
import java.io.File
import java.security.MessageDigest

class UpdateAppDialog : DialogFragment(), FetchObserver<Download>, CoroutineScope {
    private lateinit var ivClose: ImageView
    private lateinit var tvContent: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvProgress: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var releaseLink: String
    private var md5: String? = null
    private var keyFrom: String? = null
    private var fetch: Fetch? = null
    /**
     * Id of the current Fetch request, copied from the Request in startDownload; 0 means no
     * download was ever started, and the delete and remove calls skip that case.
     */
    private var downloadId = 0
    /**
     * Assigned in startDownload; onChanged reads it only on a completion event, which can only
     * follow that assignment.
     */
    private lateinit var file: File
    private val scope = MainScope()
    /**
     * Coroutines launched here run on the main thread, so the coroutine in onChanged may touch
     * views after its IO step, and cancel() in onDestroyView stops any that are still pending.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    // Tracks the install session of this app's package; a failed install drops the download.
    private inner class InstallSessionCallback : PackageInstaller.SessionCallback() {
        /**
         * Stays 0 until onCreated sees a session whose package is this app, so onFinished ignores
         * installer sessions for other apps.
         */
        var activeSessionId: Int = 0

        override fun onCreated(sessionId: Int) {
            // getSessionInfo may return null; the safe call turns that into a mismatch instead of
            // a crash.
            val sessionInfo = requireContext().packageManager.packageInstaller.getSessionInfo(sessionId)
            if (sessionInfo?.appPackageName == requireContext().packageName) {
                activeSessionId = sessionId
            }
        }

        override fun onBadgingChanged(sessionId: Int) = Unit
        override fun onActiveChanged(sessionId: Int, active: Boolean) = Unit
        override fun onProgressChanged(sessionId: Int, progress: Float) = Unit
        /**
         * A failed session deletes the download, so the next confirm tap fetches the APK again
         * instead of reusing the failed file.
         */
        override fun onFinished(sessionId: Int, success: Boolean) {
            if (!success && activeSessionId == sessionId) {
                if (downloadId != 0) fetch?.delete(downloadId)
                showDownloadError()
            }
        }
    }

    private val sessionCallback = InstallSessionCallback()

    /**
     * Resets the view to its pre-download state (button shown, bar hidden and zeroed) so the user
     * can retry from the confirm button.
     */
    private fun showDownloadError() {
        if (ActivityUtils.isFinishingOrDestroyed(activity)) return
        Toast.makeText(requireContext(), "下载异常请重试", Toast.LENGTH_SHORT).show()
        if (!ActivityUtils.isFinishingOrDestroyed(activity)) {
            tvConfirm.visibility = View.VISIBLE
            tvProgress.visibility = View.GONE
            progressBar.visibility = View.GONE
            progressBar.setProgress(0)
        }
    }

    /**
     * With no expected hash this returns true without reading the file; otherwise it reads the
     * file in 8 KB chunks, and any read error counts as a mismatch.
     */
    private fun matchesExpectedMd5(apk: File): Boolean {
        val expected = md5
        if (expected.isNullOrEmpty()) return true
        return try {
            val digest = MessageDigest.getInstance("MD5")
            apk.inputStream().use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            // Each byte is masked to 0..255 and printed as two lowercase hex digits, e.g. byte -1
            // becomes 0xff and "ff"; the case-insensitive compare also accepts an uppercase
            // expected hash.
            val actual = digest.digest().joinToString("") { "%02x".format(it.toInt() and 0xff) }
            actual.equals(expected, ignoreCase = true)
        } catch (_: Exception) {
            false
        }
    }

    private fun installApk(apk: File) {
        if (ActivityUtils.isFinishingOrDestroyed(activity)) return
        progressBar.setProgress(100)
        tvConfirm.visibility = View.VISIBLE
        tvProgress.visibility = View.GONE
        progressBar.visibility = View.GONE
        tvConfirm.text = "立即安装"
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Attaches the APK with the package-archive MIME type so the intent resolves to the
            // system package installer.
            FileCompat.setIntentDataAndType(
                requireContext(),
                apk,
                intent,
                "application/vnd.android.package-archive",
                false
            )
            intent.putExtra("return-data", false)
            // The installer is started, and the session callback registered, only when some
            // activity can handle the intent; otherwise, or on any exception, nothing further
            // happens and the view stays in its finished state.
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(intent)
                requireContext().packageManager.packageInstaller.registerSessionCallback(sessionCallback)
            }
        } catch (_: Exception) {
        }
    }

    private fun initViews(view: View) {
        AnalyticsEvents.onEvent(context, "Update_Show", "更新弹窗的展示")
        // Back presses cannot dismiss the dialog, and onStart also blocks outside touches, so the
        // close icon is the only way out.
        isCancelable = false
        ivClose = view.findViewById(R.id.iv_close)
        tvContent = view.findViewById(R.id.tv_content)
        tvConfirm = view.findViewById(R.id.iv_confirm)
        tvProgress = view.findViewById(R.id.tv_progress)
        progressBar = view.findViewById(com.bytedance.gromore.R.id.progress_bar)
        // Missing arguments fall back to a non-forced dialog with an empty link, and
        // onConfirmClick then does nothing.
        val forceUpgrade = arguments?.getBoolean("forceUpgrade", false) ?: false
        releaseLink = arguments?.getString("releaseLink") ?: ""
        val promptContent = arguments?.getString("promptContent")
        md5 = arguments?.getString("md5")
        keyFrom = arguments?.getString("key_from")
        tvConfirm.visibility = View.VISIBLE
        tvContent.text = promptContent
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        progressBar.setProgress(0)
        tvConfirm.setOnClickListener { onConfirmClick(it) }
        ivClose.setOnClickListener { onCloseClick(forceUpgrade, it) }
        // A forced upgrade hides the close icon and starts downloading without waiting for a tap.
        if (forceUpgrade) {
            ivClose.visibility = View.GONE
            startDownload()
        }
    }

    private fun onConfirmClick(v: View) {
        AnalyticsEvents.onEvent(activity, "Update_OK_Click", "更新确认按钮的点击")
        if (releaseLink.isEmpty()) return
        startDownload()
    }

    /**
     * In forced mode closing finishes the host activity rather than only dismissing the dialog.
     */
    private fun onCloseClick(forceUpgrade: Boolean, v: View) {
        if (forceUpgrade) {
            activity?.finish()
        } else {
            dismissAllowingStateLoss()
        }
    }

    private fun startDownload() {
        // A download started before (one that failed) gives way to this one.
        fetch?.close()
        // Each call creates a new client and configuration; the limit of 1 means only one download
        // runs at a time.
        val client = OkHttpClient.Builder().build()
        val fetchConfiguration = FetchConfiguration.Builder(requireContext())
            .setDownloadConcurrentLimit(1)
            .setHttpDownloader(OkHttpDownloader(client))
            .build()
        fetch = Fetch.Impl.getInstance(fetchConfiguration)
        // The file name combines the app tag and the expected MD5, so a different expected hash
        // gives a different file; when md5 is null the name ends in "_.apk".
        file =
            File(requireContext().externalCacheDir, "/downloads/wzr_${AppInfoUtils.getAppTag(requireContext())}_${md5 ?: ""}.apk")
        var req = Request(releaseLink, file.toString())
        req.priority = Priority.HIGH
        req.networkType = NetworkType.ALL
        req.addHeader("clientKey", "YOUR_CLIENT_KEY")
        // Stored before enqueueing so the observer, delete and remove calls all refer to this
        // request.
        downloadId = req.id
        // The observer is attached before enqueue, so events from the first progress update onward
        // reach onChanged; an enqueue failure goes to onEnqueueError.
        fetch!!.attachFetchObserversForDownload(downloadId, this)
            .enqueue(req, { req = it }, { onEnqueueError(it) })
    }

    private fun onEnqueueError(error: Error) {
        showDownloadError()
    }

    /**
     * Every reason other than DOWNLOAD_COMPLETED is handled as a progress update.
     */
    override fun onChanged(data: Download, reason: Reason) {
        if (ActivityUtils.isFinishingOrDestroyed(activity)) return
        if (reason == Reason.DOWNLOAD_COMPLETED) {
            launch {
                if (!withContext(Dispatchers.IO) { matchesExpectedMd5(file) }) {
                    if (downloadId != 0) fetch?.delete(downloadId)
                    showDownloadError()
                } else if (keyFrom == "offline") {
                    installApk(file)
                } else {
                    installApk(file)
                }
            }
            return
        }
        // Negative progress is clamped to 0, so the label never shows a negative percentage.
        val downloadProgress = data.progress.coerceAtLeast(0)
        tvConfirm.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        tvProgress.visibility = View.VISIBLE
        tvProgress.text = "$downloadProgress%"
        // The animated setProgress overload exists only from API 24 (N); older devices set the
        // value without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(downloadProgress, true)
        } else {
            progressBar.progress = downloadProgress
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.widget_update_dialog, container, false)

    /**
     * Clears VersionChecker's showing flag so another prompt can appear later, then removes the
     * request, closes Fetch, unregisters the install callback and cancels the scope so a pending
     * hash check cannot touch destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VersionChecker.setDialogShowing(false)
        if (downloadId != 0) {
            fetch?.remove(downloadId)
        }
        fetch?.close()
        requireContext().packageManager.packageInstaller.unregisterSessionCallback(sessionCallback)
        cancel()
    }

    override fun onPause() {
        super.onPause()
        com.bytedance.sdk.commonsdk.biz.proguard.n4.LinkLog.getInstance().log(releaseLink)
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to the full screen width and centers it; this runs in
        // onStart because the dialog window exists only by then.
        dialog?.let {
            val metrics: DisplayMetrics = resources.displayMetrics
            it.window?.let { window ->
                val params = window.attributes
                params.width = metrics.widthPixels
                params.gravity = Gravity.CENTER
                window.attributes = params
            }
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Any fragment already added under this class's tag is removed first, so only one update
     * dialog sits in the manager; commitAllowingStateLoss lets this run even after the host has
     * saved its state.
     */
    fun showDialog(fm: FragmentManager) {
        val transaction = fm.beginTransaction()
        fm.findFragmentByTag(UpdateAppDialog::class.java.canonicalName)?.let {
            transaction.remove(it)
        }
        if (isAdded) {
            transaction.show(this)
        } else {
            transaction.add(this, UpdateAppDialog::class.java.canonicalName)
        }
        transaction.commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            forceUpgrade: Boolean,
            releaseLink: String,
            promptContent: String,
            md5: String?,
            keyFrom: String?
        ): UpdateAppDialog {
            // The bundle keys must match those read in initViews, including "key_from" for
            // keyFrom.
            val updateAppDialog = UpdateAppDialog()
            val args = Bundle().also {
                it.putBoolean("forceUpgrade", forceUpgrade)
                it.putString("releaseLink", releaseLink)
                it.putString("promptContent", promptContent)
                it.putString("md5", md5)
                it.putString("key_from", keyFrom)
            }
            updateAppDialog.arguments = args
            return updateAppDialog
        }
    }
}
