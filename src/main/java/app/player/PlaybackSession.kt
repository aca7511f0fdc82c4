package app.player

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.net.Uri
import android.os.Build
import androidx.annotation.OptIn
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaStyleNotificationHelper

/**
 * The media session of one player of the stream player, and its notification: the title and episode [start] or
 * [update] give, and the previous and next episode, which the session's controls (and [previous], [next]) take.
 */
@OptIn(UnstableApi::class)
class PlaybackSession(
    private val activity: Activity,
    player: ExoPlayer,
    id: String,
    private val iconRes: Int,
    private val sessionActivity: PendingIntent,
) {
    private var hasPrevious = false
    private var hasNext = false
    private var onPrevious: () -> Any? = {}
    private var onNext: () -> Any? = {}

    val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(activity)

    /** The session the system's media controls reach; its previous and next are the neighbouring episodes. */
    val mediaConnection: MediaSession = MediaSession.Builder(activity, object : ForwardingPlayer(player) {
        override fun isCommandAvailable(command: Int): Boolean = when (command) {
            Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM -> hasPrevious
            Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM -> hasNext
            else -> super.isCommandAvailable(command)
        }

        override fun getAvailableCommands(): Player.Commands = super.getAvailableCommands().buildUpon()
            .addIf(Player.COMMAND_SEEK_TO_PREVIOUS, hasPrevious).addIf(Player.COMMAND_SEEK_TO_NEXT, hasNext)
            .build()

        override fun seekToPrevious() = previous()

        override fun seekToNext() = next()

        override fun seekToPreviousMediaItem() = previous()

        override fun seekToNextMediaItem() = next()
    }).setId(id).setSessionActivity(sessionActivity).build()

    /** Shows [title]'s episode [label] (cover [artwork]) with its neighbours. */
    fun start(title: String, label: String, artwork: Uri?, hasPrevious: Boolean, hasNext: Boolean, onPrevious: () -> Any?, onNext: () -> Any?) =
        update(title, label, artwork, hasPrevious, hasNext, onPrevious, onNext)

    fun update(title: String, label: String, artwork: Uri?, hasPrevious: Boolean, hasNext: Boolean, onPrevious: () -> Any?, onNext: () -> Any?) {
        this.hasPrevious = hasPrevious
        this.hasNext = hasNext
        this.onPrevious = onPrevious
        this.onNext = onNext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.getSystemService(NotificationManager::class.java)
                ?.createNotificationChannel(NotificationChannel(CHANNEL, "Playback", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(activity, CHANNEL)
            .setSmallIcon(iconRes)
            .setContentTitle(title)
            .setContentText(label)
            .setContentIntent(sessionActivity)
            .setStyle(MediaStyleNotificationHelper.MediaStyle(mediaConnection))
            .setOnlyAlertOnce(true)
            .build()
        // Without the notification permission the session still takes the controls.
        runCatching { if (notificationManager.areNotificationsEnabled()) notificationManager.notify(NOTIFICATION_ID, notification) }
    }

    fun previous() {
        if (hasPrevious) onPrevious()
    }

    fun next() {
        if (hasNext) onNext()
    }

    companion object {
        const val NOTIFICATION_ID = 466400
        private const val CHANNEL = "stream_playback"

        /** The episode's label in the notification (see [episodeLabel]). */
        fun episodeLabel(season: Int?, episode: Int, movie: Boolean): String = app.player.episodeLabel(season, episode, movie)
    }
}
