/*
 * Pure functions over SupportReminderState: updateLastSeen closes an open foreground interval and
 * passes the result to advance, which credits a session once its foreground time reaches two
 * minutes.
 */
package app.streak

import kotlin.math.max

object StreakRules {
    const val STREAK_PROGRESS = 2
    internal const val SESSION_ACTIVE_MS = 2 * 60 * 1_000L

    fun updateLastSeen(s: SupportReminderState, nowMs: Long): SupportReminderState {
        val since = s.foregroundSince ?: return s
        val withTime = s.copy(
            sessionForegroundMs = s.sessionForegroundMs + max(0L, nowMs - since),
            foregroundSince = null,
            lastBackgroundAt = nowMs
        )
        return advance(withTime, nowMs)
    }

    fun advance(s: SupportReminderState, nowMs: Long): SupportReminderState {
        // A session counts at most once, and never for the first session or before firstLaunchAt
        // is set. Example: 90_000 ms stored plus 30_000 running reaches 120_000, which adds 2 to
        // activityScore.
        if (s.sessionCounted || s.sessionIsFirst || s.firstLaunchAt <= 0L) return s
        // Include the still-running foreground interval, if any.
        val running = s.foregroundSince?.let { max(0L, nowMs - it) } ?: 0L
        return if (s.sessionForegroundMs + running >= SESSION_ACTIVE_MS) {
            s.copy(
                activityScore = s.activityScore + STREAK_PROGRESS,
                activeSessions = s.activeSessions + 1,
                sessionCounted = true
            )
        } else s
    }

    /**
     * DONATE always comes before GITHUB, and GITHUB drops out once its action has been clicked.
     */
    fun linksFor(state: SupportReminderState): List<AppPreferences> = buildList {
        if (state.donateAvailable) add(AppPreferences.DONATE)
        if (!state.githubStarActionClicked) add(AppPreferences.GITHUB)
    }
}
