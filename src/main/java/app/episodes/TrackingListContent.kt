/*
 * Fills a lazy list with one ActivityCompanion row per WatchStatus, marking the chosen one, and
 * sends clicks to onAction as ActivityResolver commands; a reset row follows when a status is set.
 */
package app.episodes

import androidx.compose.foundation.lazy.LazyListScope
import app.actions.ResetAction
import app.library.model.WatchStatus

private class TrackingListContent(
    private val state: PlaybackStatus,
    private val compact: Boolean,
    private val expanded: Boolean,
    private val timestamp: Long,
    private val onAction: (ActivityResolver) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val options = WatchStatus.entries
        // Keying rows by enum name keeps each row's identity stable across recompositions.
        scope.items(
            count = options.size,
            key = { index -> options[index].name },
            itemContent = { index ->
                val option = options[index]
                ActivityCompanion(
                    option = option,
                    selected = state.chosen == option,
                    compact = compact,
                    expanded = expanded,
                    state = state,
                    nextEpisodeAtMillis = timestamp,
                    onClick = { onAction(ActivityResolver.ChooseStatus(option)) },
                )
            },
        )
        // The reset row is added only after a status is chosen, so a null choice shows the status
        // rows alone.
        if (state.chosen != null) {
            scope.item(
                key = "reset",
                content = { ResetAction(compact = compact, onClick = { onAction(ActivityResolver.reset) }) },
            )
        }
    }
}
