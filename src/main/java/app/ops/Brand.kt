/*
 * Holds a brand's id, title, content-type flags and free-episode count.
 */
package app.ops

internal data class Brand(
    val id: Int,
    val title: String,
    val isFilm: Boolean,
    val isSerial: Boolean,
    val isFree: Boolean,
    val freeEpisodes: Int,
)
