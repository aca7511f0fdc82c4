package app.player

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent

/** What the player's media session opens when its notification is tapped. */
object PlayerSessionHelper {
    /** Brings [activity] back to the front, as it was opened. */
    fun fromActivity(activity: Activity): PendingIntent = PendingIntent.getActivity(
        activity, 0, Intent(activity.intent).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )
}
