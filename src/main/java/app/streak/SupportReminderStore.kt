/*
 * Persists SupportReminderState to a Preferences DataStore, one key per field, and rebuilds the
 * state on read. loadState takes the current snapshot once and maps it through fromPreferences.
 * saveState writes every field in a single edit. Both swallow failures: a failed read yields the
 * default state and a failed write is silently dropped. Null fields are stored as absent keys, and
 * seenEvents is stored as a comma-joined string.
 */
package app.streak

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first

/**
 * Keeps no cached copy, so every load reads the DataStore again. A change lasts only after the
 * caller saves its updated state.
 */
class SupportReminderStore(private val dataStore: DataStore<Preferences>) {

    /**
     * The key name strings are the stored identifiers. Renaming one leaves the old value
     * unreadable, and that field then loads as its default.
     */
    private companion object {
        private val firstLaunchKey = longPreferencesKey("first_launch_at")
        private val lastShownKey = longPreferencesKey("last_shown_at")
        private val nextEligibleKey = longPreferencesKey("next_eligible_at")
        private val activityScoreKey = intPreferencesKey("activity_score")
        private val requiredScoreKey = intPreferencesKey("required_score")
        private val activeSessionsKey = intPreferencesKey("active_sessions")
        private val consecutiveDismissalsKey = intPreferencesKey("consecutive_dismissals")
        private val githubStarActionClickedKey = booleanPreferencesKey("github_star_action_clicked")
        private val donateAvailableKey = booleanPreferencesKey("donate_available")
        private val donationConfirmedKey = booleanPreferencesKey("donation_confirmed")
        private val donationCooldownUntilKey = longPreferencesKey("donation_cooldown_until")
        private val totalImpressionsKey = intPreferencesKey("total_impressions")
        private val sessionStartedAtKey = longPreferencesKey("session_started_at")
        private val sessionForegroundMsKey = longPreferencesKey("session_foreground_ms")
        private val foregroundSinceKey = longPreferencesKey("foreground_since")
        private val lastBackgroundAtKey = longPreferencesKey("last_background_at")
        private val sessionCountedKey = booleanPreferencesKey("session_counted")
        private val sessionIsFirstKey = booleanPreferencesKey("session_is_first")
        private val shownThisSessionKey = booleanPreferencesKey("shown_this_session")
        private val lastActiveDayKey = longPreferencesKey("last_active_day")
        private val episodePointsDayKey = longPreferencesKey("episode_points_day")
        private val episodePointsTodayKey = intPreferencesKey("episode_points_today")
        // Seen event ids are stored as a comma-separated list.
        private val seenEventsKey = stringPreferencesKey("seen_events")
        /**
         * The clock values are stored and restored exactly as given, with no range checks. A
         * missing clock_boot reads as -1, the same as the constructor default.
         */
        private val clockEffectiveKey = longPreferencesKey("clock_effective")
        private val clockWallKey = longPreferencesKey("clock_wall")
        private val clockElapsedKey = longPreferencesKey("clock_elapsed")
        private val clockBootKey = intPreferencesKey("clock_boot")

        /**
         * Maps one preferences snapshot to a state. Missing keys get the same defaults as the data
         * class, and the session, impression and dismissal counts are clamped as noted below.
         */
        private fun fromPreferences(preferences: Preferences): SupportReminderState {
            val firstLaunchAt = preferences[firstLaunchKey] ?: 0L
            // A negative first-launch time falls back to the default state.
            if (firstLaunchAt < 0L) return SupportReminderState()

            // Only activityScore, activeSessions, consecutiveDismissals and sessionForegroundMs
            // are clamped to zero or more; for example, a stored activity_score of -3 loads as 0.
            // requiredScore, totalImpressions and episodePointsToday pass through unchanged. For
            // seenEvents, "3,x,,7" parses to [3, 7], and an empty string splits to one blank item
            // that is dropped, giving an empty list.
            return SupportReminderState(
                firstLaunchAt = firstLaunchAt,
                lastShownAt = preferences[lastShownKey],
                nextEligibleAt = preferences[nextEligibleKey] ?: 0L,
                activityScore = (preferences[activityScoreKey] ?: 0).coerceAtLeast(0),
                requiredScore = preferences[requiredScoreKey] ?: 0,
                activeSessions = (preferences[activeSessionsKey] ?: 0).coerceAtLeast(0),
                consecutiveDismissals = (preferences[consecutiveDismissalsKey] ?: 0).coerceAtLeast(0),
                githubStarActionClicked = preferences[githubStarActionClickedKey] ?: false,
                donateAvailable = preferences[donateAvailableKey] ?: true,
                donationConfirmed = preferences[donationConfirmedKey] ?: false,
                donationCooldownUntil = preferences[donationCooldownUntilKey],
                totalImpressions = preferences[totalImpressionsKey] ?: 0,
                sessionStartedAt = preferences[sessionStartedAtKey] ?: 0L,
                sessionForegroundMs = (preferences[sessionForegroundMsKey] ?: 0L).coerceAtLeast(0L),
                foregroundSince = preferences[foregroundSinceKey],
                lastBackgroundAt = preferences[lastBackgroundAtKey],
                sessionCounted = preferences[sessionCountedKey] ?: false,
                sessionIsFirst = preferences[sessionIsFirstKey] ?: false,
                shownThisSession = preferences[shownThisSessionKey] ?: false,
                lastActiveDay = preferences[lastActiveDayKey] ?: -1L,
                episodePointsDay = preferences[episodePointsDayKey] ?: -1L,
                episodePointsToday = preferences[episodePointsTodayKey] ?: 0,
                seenEvents = preferences[seenEventsKey]?.split(',')?.mapNotNull { it.toIntOrNull() } ?: emptyList(),
                clockEffective = preferences[clockEffectiveKey] ?: 0L,
                clockWall = preferences[clockWallKey] ?: 0L,
                clockElapsed = preferences[clockElapsedKey] ?: 0L,
                clockBoot = preferences[clockBootKey] ?: -1
            )
        }
    }

    /**
     * first() reads only the current value of the data flow. Any exception from the read or the
     * mapping returns the default state, which looks the same to callers as an empty store.
     */
    suspend fun loadState(): SupportReminderState =
        runCatching { fromPreferences(dataStore.data.first()) }.getOrDefault(SupportReminderState())

    /**
     * Overwrites every stored key from the given state. The result of runCatching is discarded, so
     * the caller cannot tell whether the write took effect.
     */
    suspend fun saveState(state: SupportReminderState) {
        runCatching {
            // The edit block runs as one transaction, so a failure inside it leaves the previously
            // stored values in place rather than a mix of old and new.
            dataStore.edit { preferences ->
                preferences.apply {
                    this[firstLaunchKey] = state.firstLaunchAt
                    // A null value removes the key instead of storing a placeholder, so the next
                    // load reads it back as null.
                    if (state.lastShownAt == null) remove(lastShownKey) else this[lastShownKey] = state.lastShownAt
                    this[nextEligibleKey] = state.nextEligibleAt
                    // These clamps match the ones in fromPreferences, so a negative count is never
                    // stored and a save followed by a load returns the same value.
                    this[activityScoreKey] = state.activityScore.coerceAtLeast(0)
                    this[requiredScoreKey] = state.requiredScore
                    this[activeSessionsKey] = state.activeSessions.coerceAtLeast(0)
                    this[consecutiveDismissalsKey] = state.consecutiveDismissals.coerceAtLeast(0)
                    this[githubStarActionClickedKey] = state.githubStarActionClicked
                    this[donateAvailableKey] = state.donateAvailable
                    this[donationConfirmedKey] = state.donationConfirmed
                    if (state.donationCooldownUntil == null) remove(donationCooldownUntilKey)
                    else this[donationCooldownUntilKey] = state.donationCooldownUntil
                    this[totalImpressionsKey] = state.totalImpressions
                    this[sessionStartedAtKey] = state.sessionStartedAt
                    this[sessionForegroundMsKey] = state.sessionForegroundMs.coerceAtLeast(0L)
                    if (state.foregroundSince == null) remove(foregroundSinceKey) else this[foregroundSinceKey] = state.foregroundSince
                    if (state.lastBackgroundAt == null) remove(lastBackgroundAtKey) else this[lastBackgroundAtKey] = state.lastBackgroundAt
                    this[sessionCountedKey] = state.sessionCounted
                    this[sessionIsFirstKey] = state.sessionIsFirst
                    this[shownThisSessionKey] = state.shownThisSession
                    // The -1 day markers are written as ordinary values rather than removed. They
                    // load back as -1, which equals the absent-key fallback.
                    this[lastActiveDayKey] = state.lastActiveDay
                    this[episodePointsDayKey] = state.episodePointsDay
                    this[episodePointsTodayKey] = state.episodePointsToday
                    // An empty list is written as an empty string, which loads back as an empty
                    // list. The ids are joined without spaces, so each one parses back with
                    // toIntOrNull.
                    this[seenEventsKey] = state.seenEvents.joinToString(",")
                    this[clockEffectiveKey] = state.clockEffective
                    this[clockWallKey] = state.clockWall
                    this[clockElapsedKey] = state.clockElapsed
                    // clockBoot is an Int key, while the other three clock fields are Long keys.
                    this[clockBootKey] = state.clockBoot
                }
            }
        }
    }
}
