package screenstate

import app.streak.SupportReminderState

/**
 * A store whose state is changed by [StateEvent]s from [app.streak.EventBus]: each event becomes
 * a transform of the current state, the effective time in ms and today's epoch day.
 */
interface StateStore {
    suspend fun update(transform: (SupportReminderState, Long, Long) -> SupportReminderState)
}
