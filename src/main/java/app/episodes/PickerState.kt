package app.episodes

import app.audiobook.CoverOption
import app.enrichment.TitleCandidate
import app.library.model.WatchStatus
import com.example.myapplication.media.progress.TitleTrackingPreferences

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
    val candidates: List<TitleCandidate> = emptyList(),
) : PickerState

/** Picks how the title is rated; [selected] is the mode in use now. */
data class RatingModePickerState(val selected: Boolean) : PickerState

/** The watch status picker; [selected] is the status set now, null when it follows the progress. */
data class StatusPickerState(val selected: WatchStatus?) : PickerState

/** Picks whether watch dates are tracked; [settings] are the title's tracking settings now. */
data class DateModePickerState(val settings: TitleTrackingPreferences) : PickerState

/** Edits the title's watch dates, as epoch days; either may be unset. */
data class WatchDatesPickerState(val startDay: Long?, val endDay: Long?) : PickerState
