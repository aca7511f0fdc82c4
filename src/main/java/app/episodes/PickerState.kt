package app.episodes

import app.audiobook.CoverOption

/**
 * Which picker the details screen's glass bottom sheet shows (AnimeDetailRoute, PickerSheetContent);
 * [NoPicker] keeps the sheet closed.
 */
sealed interface PickerState

/** No picker: the sheet is hidden and draws nothing. */
data object NoPicker : PickerState

/**
 * The cover picker: covers of the title from other catalogues. [loading] shows a spinner in place
 * of the list, [saving] blocks picks while the chosen cover is stored.
 */
data class CoverPickerState(
    val loading: Boolean,
    val items: List<CoverOption>,
    @JvmField val saving: Boolean,
) : PickerState

/**
 * The "which title is this?" picker, seeded with the search [query]; [loading] while a search runs,
 * [saving] while the picked title is stored.
 */
data class TitlePickerState(
    val query: String,
    val loading: Boolean,
    val saving: Boolean,
) : PickerState

/** Picks how the title is rated; [selected] is the mode in use now. */
data class RatingModePickerState(val selected: Boolean) : PickerState
