/*
 * Turns horizontal overscroll from a drag into a pull gesture on the shared PullRefreshState.
 * onPostScroll starts the pull when the child leaves rightward delta unused and the gate is armed,
 * and feeds later rightward deltas into it. onPreScroll takes leftward deltas before the child, so
 * the pull shrinks first. onPreFling ends the gesture, and while refreshing all horizontal drag
 * input is swallowed. Every offset change goes through PullRefreshState.applyDragOffset, which
 * decides arming, triggering and the indicator position.
 */
package ui2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

// Only the horizontal part of drag input is consumed; the vertical part is always left to the child.
class PullNestedScrollConnection(private val state: PullRefreshState) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
        when {
            source != NestedScrollSource.Drag -> Offset.Zero
            state.isRefreshing -> Offset(available.x, 0f)
            state.isDragging -> {
                if (available.x < 0f) {
                    // Takes only as much leftward delta as the pull holds: with dragOffset 30 and
                    // available.x -50, consumed is -30, the offset reaches 0 and the remaining -20
                    // reaches the child.
                    val consumed = maxOf(available.x, -state.dragOffset)
                    PullRefreshState.applyDragOffset(state, state.dragOffset + consumed)
                    Offset(consumed, 0f)
                } else Offset.Zero
            }
            else -> Offset.Zero
        }

    override suspend fun onPreFling(available: Velocity): Velocity {
        // A fling is taken only while a pull or refresh is active, so ordinary flings still reach
        // the child.
        if (!state.isDragging && !state.isRefreshing) return Velocity.Zero
        state.animateBack()
        return Velocity(available.x, 0f)
    }

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset =
        when {
            source != NestedScrollSource.Drag -> Offset.Zero
            // Only rightward leftover delta can start or grow a pull.
            available.x <= 0f -> Offset.Zero
            state.isRefreshing -> Offset(available.x, 0f)
            state.isDragging -> {
                state.dragOffset += available.x
                PullRefreshState.applyDragOffset(state, state.dragOffset)
                Offset(available.x, 0f)
            }
            // No new pull starts while the indicator is shown or while the host predicate refuses.
            state.viewModel.isIndicatorVisible() || !state.canPull() -> Offset.Zero
            else -> {
                val pullDistance = state.pointerY.floatValue
                // Same gate as applyDragOffset: with pointerY 400 and snapBase 200, overPull is
                // 200, at least 160, so armed; with snapBase 300 it is 100 and nothing happens.
                val overPull = (pullDistance - state.snapBase)
                    .coerceIn(0f, maxOf(pullDistance, 0f))
                if (pullDistance > 0f && overPull >= pullDistance * 0.40f) {
                    // Stops any running spring so it can't overwrite indicatorOffset during the
                    // new drag.
                    state.animationJob?.cancel()
                    state.isDragging = true
                    state.dragOffset = 0f
                    state.dragOffset += available.x
                    PullRefreshState.applyDragOffset(state, state.dragOffset)
                    Offset(available.x, 0f)
                } else Offset.Zero
            }
        }
}
