package app.recommendations

import nm.AddedKeySet
import nm.AnimeListState

/**
 * The addedKeys set survives recomputes and is reset only when there is no prior state.
 */
internal data class ReadyState(
    val items: AnimeListState,
    val confidence: Float,
    val isColdStart: Boolean,
    val addedKeys: AddedKeySet,
    val isRefreshing: Boolean,
) : UiState
