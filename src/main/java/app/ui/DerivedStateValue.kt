/*
 * Exposes the holder's value as state and refreshes it from the tracker's current segment on every
 * read, mapping the segment's target state before pushing it.
 */
package app.ui

import app.state.MutableState

class DerivedStateValue(
    val store: RateLimiter,
    val holder: ScoreRepository,
    var selector: (SearchQueryState) -> DetailPanelContent,
    var mapper: (Any?) -> Any?,
) : MutableState {
    fun applyValue(state: SearchQueryState) {
        val value = mapper(state.targetState())
        // While the tracker is active, the mapped initial state is passed along with the target.
        if (store.tracker.isActive()) {
            holder.updateWithInitial(
                mapper(state.initialState()),
                value,
                selector(state),
            )
        } else {
            holder.updateTarget(
                value,
                selector(state),
            )
        }
    }

    override fun getValue(): Any? {
        applyValue(store.tracker.currentSegment())
        return holder.valueState.value
    }
}
