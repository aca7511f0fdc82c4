package app.streak

import kotlin.random.Random

/**
 * Decides whether the support reminder is shown now. When it is, the links it offers are the
 * items and the returned state records the showing; otherwise the items are null and the state
 * only carries the day and session bookkeeping.
 */
class StreakItemsComputer(private val random: Random = Random.Default) {

    class Result(val items: List<AppPreferences>?, val state: SupportReminderState)

    /**
     * debug shows the reminder whenever there are links to offer, skipping the session, score
     * and waiting-time checks.
     */
    fun compute(state: SupportReminderState, nowEffectiveMs: Long, today: Long, debug: Boolean): Result {
        // A new day starts the daily episode points from zero, and a session that reached its
        // foreground time is credited first.
        var n = if (state.episodePointsDay != today) state.copy(episodePointsDay = today, episodePointsToday = 0) else state
        n = StreakRules.advance(n, nowEffectiveMs)
        val links = StreakRules.linksFor(n)
        if (n.firstLaunchAt <= 0L || links.isEmpty()) return Result(null, n)
        if (!debug) {
            // After a confirmed donation the reminder waits out the cooldown; no cooldown means
            // forever.
            if (n.donationConfirmed && nowEffectiveMs < (n.donationCooldownUntil ?: Long.MAX_VALUE)) return Result(null, n)
            // Three active sessions, a counted session and no showing yet this session; the score
            // must reach the larger of 20 and the required score, three days (259200000 ms) after
            // the first launch and not before the next eligible time.
            val eligible = !n.shownThisSession && n.sessionCounted && n.activeSessions >= 3 &&
                n.activityScore >= maxOf(20, n.requiredScore) &&
                nowEffectiveMs >= n.firstLaunchAt + SHOW_INTERVAL_MS &&
                nowEffectiveMs >= n.nextEligibleAt
            if (!eligible) return Result(null, n)
        }
        // The activity score resets, the next required score is 20 to 30 and the next showing
        // waits at least three days.
        n = n.copy(
            lastShownAt = nowEffectiveMs,
            nextEligibleAt = maxOf(n.nextEligibleAt, nowEffectiveMs + SHOW_INTERVAL_MS),
            activityScore = 0,
            requiredScore = random.nextInt(20, 31),
            totalImpressions = n.totalImpressions + 1,
            shownThisSession = true,
        )
        return Result(links, n)
    }

    private companion object {
        const val SHOW_INTERVAL_MS = 259_200_000L
    }
}
