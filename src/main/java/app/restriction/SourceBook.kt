package app.restriction

/**
 * A single book as reported by a source.
 */
data class SourceBook(
    val ref: SourceBookRef,
    val title: String,
    val authors: List<String>,
    val narrators: List<String>,
    val coverUrl: String?,
    /** Reported runtime, if the source has it. */
    val durationSec: Long?,
    /** Source-side genres (empty if the source doesn't expose them). */
    val genres: List<String> = emptyList(),
    /** Release year, if known. */
    val year: Int? = null,
    /** Source-side rating, if the source reports one. */
    val rating: Double? = null,
)
