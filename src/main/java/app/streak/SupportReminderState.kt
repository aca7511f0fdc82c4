/*
 * Immutable snapshot of the support reminder's persisted counters, timestamps and flags.
 * SupportReminderStore writes it field by field and reads it back. Callers change it by copying
 * with new values and saving the copy.
 */
package app.streak

/**
 * Each default equals the fallback the store uses for a missing key, so an empty store loads as
 * this default instance. Nullable fields mean unset. pendingUiEvents has no stored key, so it
 * always loads as empty.
 */
data class SupportReminderState(
    val firstLaunchAt: Long = 0L,
    val lastShownAt: Long? = null,
    val nextEligibleAt: Long = 0L,
    val activityScore: Int = 0,
    val requiredScore: Int = 0,
    val activeSessions: Int = 0,
    val consecutiveDismissals: Int = 0,
    val githubStarActionClicked: Boolean = false,
    val donateAvailable: Boolean = true,
    val donationConfirmed: Boolean = false,
    val donationCooldownUntil: Long? = null,
    val totalImpressions: Int = 0,
    val sessionStartedAt: Long = 0L,
    val sessionForegroundMs: Long = 0L,
    val foregroundSince: Long? = null,
    val lastBackgroundAt: Long? = null,
    val sessionCounted: Boolean = false,
    val sessionIsFirst: Boolean = false,
    val shownThisSession: Boolean = false,
    val lastActiveDay: Long = -1L,
    val episodePointsDay: Long = -1L,
    val episodePointsToday: Int = 0,
    val seenEvents: List<Int> = emptyList(),
    val pendingUiEvents: List<Int> = emptyList(),
    val clockEffective: Long = 0L,
    val clockWall: Long = 0L,
    val clockElapsed: Long = 0L,
    val clockBoot: Int = -1
)
