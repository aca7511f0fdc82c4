/*
 * Holds aired and optional total counts from a source, with optional airing fields.
 */
package app.detection

data class Resolution(
    val source: String,
    val aired: Int,
    val total: Int?,
    val anilistId: Int?,
    val ongoing: Boolean? = null,
    val airedNow: Int? = null,
    val totalPlanned: Int? = null,
)
