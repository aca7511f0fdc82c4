package app.recommend

/**
 * Inputs for a genre query: an optional year and title plus the genre list.
 */
internal class GenreQuery(
    val seasonYear: Int?,
    val title: String?,
    val genres: List<String>,
)
