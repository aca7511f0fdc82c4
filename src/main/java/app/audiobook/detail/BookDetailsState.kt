package app.audiobook.detail

import app.library.OpenedBook
import app.library.SavedProgress
import app.restriction.RestrictionState
import app.restriction.SourceBook
import app.restriction.SourceBookDetails

/** Which sheet of the book screen is open. */
enum class BookSheet { People, Cover }

/**
 * The book screen's state. [details] stay null until the source answers; [libraryEntry] is the
 * book as stored in the library once it is, and [progress] its saved listening position.
 * [preview] is the book as another source listed it while that source's details load. [failure] is
 * the source's answer when the load failed.
 */
data class BookDetailsState(
    val source: String,
    val key: String,
    val loading: Boolean = true,
    val error: Boolean = false,
    val failure: RestrictionState<*>? = null,
    val details: SourceBookDetails? = null,
    val preview: SourceBook? = null,
    val coverOverride: String? = null,
    val libraryEntry: OpenedBook? = null,
    val progress: SavedProgress? = null,
    val sheet: BookSheet? = null,
    val coverSearch: CoverPicker = CoverPicker(),
    val notice: BookNotice? = null,
)
