package app.streak

import android.content.Context

/**
 * Holds the application context that [StreakManager] reads the device boot count through, so its
 * effective clock can tell a reboot from a wall-clock change. kind is the variant the caller
 * builds; the streak clock is kind 0.
 */
class StreakClock(
    val context: Context,
    val kind: Int,
)
