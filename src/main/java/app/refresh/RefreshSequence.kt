/*
 * Steps the refresh phase through Refreshing, Holding, Releasing and Idle, suspending between
 * changes on `pullSource` values and timed delays.
 */
package app.refresh

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

internal suspend fun refreshSequence(
    indicator: PullRefreshState,
    phase: MutableState<RefreshPhase>,
    pullSource: MutableState<Int>,
) {
    val driver = indicator.motion
    // Nothing happens, and the phase is not touched, when `motion` is 0.
    if (driver.intValue == 0) return
    val committedAt = System.currentTimeMillis()
    phase.value = RefreshPhase.Refreshing
    // A timeout here is ignored, and the sequence goes on.
    withTimeoutOrNull(150L) {
        snapshotFlow { pullSource.value }.first { it == 1 }
    }
    // There is no timeout, so Holding never starts until `pullSource` reads 0.
    snapshotFlow { pullSource.value }.first { it == 0 }
    phase.value = RefreshPhase.Holding
    // Keep holding until two seconds have passed since the refresh started
    val sinceCommit = System.currentTimeMillis() - committedAt
    // If 600ms have passed, the hold lasts 1400ms more; past 2000ms the remainder is negative and
    // the hold is skipped.
    val residual = 2000L - sinceCommit
    delay(if (residual >= 0) residual else 0L)
    phase.value = RefreshPhase.Releasing
    // Releasing lasts 380ms before Idle.
    delay(380L)
    phase.value = RefreshPhase.Idle
}
