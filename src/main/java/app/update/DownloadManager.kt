package app.update

import android.app.NotificationManager
import android.content.Context

/** Where update notifications are posted from: the context and its notification manager. */
class DownloadManager(val context: Context) {
    val notificationManager: NotificationManager
        get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
