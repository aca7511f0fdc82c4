/*
 * Wraps single calls on an episode progress session or pending action as suspend lambdas that do
 * nothing until invoked.
 */
package app.animation

import app.state.PendingAction

fun clearSyncedAction(session: EpisodeProgressSession): suspend () -> Unit = {
    session.synced = false
}

fun resetSessionAction(session: EpisodeProgressSession): suspend () -> Unit = {
    session.reset()
}

/**
 * The synced flag is read when the lambda runs, not when it is built, so earlier actions can
 * change what gets applied.
 */
fun applySyncStateAction(session: EpisodeProgressSession): suspend () -> Unit = {
    session.applySyncState(session.synced)
}

fun refreshSessionAction(session: EpisodeProgressSession): suspend () -> Unit = {
    session.refresh()
}

fun runPendingAction(action: PendingAction): suspend () -> Unit = {
    PendingAction.run(action)
}
