/*
 * Keeps a persistent, silent notification that shows the app's icon and name and opens
 * StartActivity when tapped. onCreate caches the NotificationManager, and each start command calls
 * showNotification. On API 26 and up, showNotification first registers the channel, then builds a
 * custom RemoteViews layout and posts it under id 1. The service refuses binding, so it is only
 * used through startService.
 */
package com.pelrizo.happlaylet.service

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.ralviria.masterskill.R
import com.pelrizo.happlaylet.activity.StartActivity

class NotifyService : Service() {

    /**
     * This is null until onCreate runs. The ?. calls below skip creating the channel and posting
     * if the system returns null.
     */
    private var notificationManager: NotificationManager? = null

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
    }

    @SuppressLint("WrongConstant")
    private fun showNotification() {
        // runCatching drops any exception from building or posting, so a failure here does not
        // propagate out of onStartCommand.
        runCatching {
            if (Build.VERSION.SDK_INT >= 26) {
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel("wzr_ccpsh", "wzrcch", importance)
                // Clearing the sound makes notifications on this channel silent even at default
                // importance.
                channel.setSound(null, null)
                notificationManager?.createNotificationChannel(channel)
            }
            val remoteViews = RemoteViews(packageName, R.layout.layout_notify)
            remoteViews.setImageViewResource(R.id.img_logo, R.mipmap.ic_launcher)
            remoteViews.setTextViewText(R.id.tv_pname, getAppName())
            val intent = Intent(this, StartActivity::class.java)
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls. An
            // explicit mutability flag is required from API 31.
            val pendingIntent = PendingIntent.getActivity(this, 0x01, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            val notification = NotificationCompat.Builder(this, "wzr_ccpsh")
                .setCustomContentView(remoteViews)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(2)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .build()
            // Setting the ongoing flag keeps the user from swiping the notification away.
            notification.flags = Notification.FLAG_ONGOING_EVENT
            // The fixed id 1 means each new start command replaces the shown notification instead
            // of adding another.
            notificationManager?.notify(0x01, notification)
        }
    }

    /**
     * 根据包名获取应用名称
     */
    fun getAppName(): String {
        // The name stays empty if the package lookup throws NameNotFoundException.
        var appName = ""
        try {
            appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appName
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showNotification()
        return super.onStartCommand(intent, flags, startId)
    }
}
