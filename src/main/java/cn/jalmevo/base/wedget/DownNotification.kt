/*
 * Shows a download's progress as an ongoing notification under a fixed id. init must run first;
 * before it setProgress does nothing. setProgress turns bytes into a whole percentage and posts
 * again only when that percentage changes, and cancel removes the notification.
 */
package cn.jalmevo.base.wedget

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

/**
 * The notification that shows a download's progress.
 */
class DownNotification(private val context: Context) {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var builder: NotificationCompat.Builder? = null
    /**
     * -1 matches no real percentage, so the first setProgress after init always posts.
     */
    private var percent = -1

    fun init(title: String, message: String, iconRes: Int) {
        // Notification channels exist from Android 8.0; earlier versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW))
        }
        builder = NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(iconRes)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false)
        manager.notify(NOTIFICATION_ID, builder!!.build())
    }

    /**
     * Shows the share downloaded; an unknown length shows an indeterminate bar.
     */
    fun setProgress(bytesRead: Long, contentLength: Long) {
        val builder = builder ?: return
        // Example: 2,500,000 of 10,000,000 bytes gives 25; a length of 0 or -1 gives 0.
        val now = if (contentLength > 0) (bytesRead * 100 / contentLength).toInt() else 0
        // Posting only on a changed percentage limits notify to one call per percentage value, not
        // one per read.
        if (now == percent) return
        percent = now
        manager.notify(NOTIFICATION_ID, builder.setProgress(100, now, contentLength <= 0).build())
    }

    fun cancel() {
        manager.cancel(NOTIFICATION_ID)
    }

    companion object {
        const val CHANNEL_ID = "download"
        const val NOTIFICATION_ID = 1001
    }
}
