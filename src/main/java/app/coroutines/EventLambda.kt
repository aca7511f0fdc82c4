package app.coroutines

import app.streak.SupportReminderState
import screenstate.StateEvent
import streak.CacheEntry

/**
 * Turns an app event into a transform of the support-reminder state, taking the state, the
 * effective time in ms and today's epoch day. kind 4 is the streak's activity rule.
 */
class EventLambda(
    val event: StateEvent,
    val kind: Int,
) : (SupportReminderState, Long, Long) -> SupportReminderState {

    override fun invoke(state: SupportReminderState, effectiveMs: Long, today: Long): SupportReminderState =
        when (kind) {
            4 -> {
                // Only a changed episode progress counts as activity, each episode once; the
                // seen list keeps the most recent ids.
                val id = event.hashCode()
                if (event !is CacheEntry || id in state.seenEvents) {
                    state
                } else {
                    val pointsToday = if (state.episodePointsDay == today) state.episodePointsToday else 0
                    // An episode earns one point, up to MAX_EPISODE_POINTS a day.
                    val earned = if (pointsToday < MAX_EPISODE_POINTS) 1 else 0
                    state.copy(
                        activityScore = state.activityScore + earned,
                        episodePointsDay = today,
                        episodePointsToday = pointsToday + earned,
                        lastActiveDay = today,
                        seenEvents = (state.seenEvents + id).takeLast(MAX_SEEN_EVENTS),
                    )
                }
            }
            else -> throw IllegalStateException("EventLambda kind $kind")
        }

    private companion object {
        const val MAX_EPISODE_POINTS = 5
        const val MAX_SEEN_EVENTS = 100
    }
}
