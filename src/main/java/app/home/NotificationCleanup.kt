package app.home

import android.app.NotificationManager
import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Action 0 refreshes the library; any other action cancels the update notifications.
 */
internal class NotificationCleanup(
    private val action: Int,
    private val viewModel: LibraryViewModel
) : suspend (CoroutineScope) -> Unit {
    /**
     * Any action other than 0, including negatives, takes the cancel branch.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (action) {
            0 -> viewModel.refresh(false)
            else -> {
                // Each update's notification id is derived from its anime id, so cancelling needs
                // the same mapping used when posting.
                val notifications = viewModel.trackingRepository
                val updates = viewModel.localDataSource.getAnimeUpdates()
                val ids = updates.map { update -> update.animeId }
                val nm: NotificationManager = notifications.notificationManager
                for (id in ids) {
                    nm.cancel(notificationIdFor(id))
                }
                // Also cancel the notification with the fixed id.
                nm.cancel(6189541)
            }
        }
    }

    companion object {
        /** Drops the summary of the update notifications once the home list has shown the updates. */
        fun clearReadNotifications(context: Context?) {
            val nm = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager? ?: return
            nm.cancel(6189541)
        }
    }
}

/** The notification id of [animeId]'s update notification. */
internal fun notificationIdFor(animeId: String): Int = animeId.hashCode()
