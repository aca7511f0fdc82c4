package app.home

/**
 * Plain data holder: rating and posterUrl may be null, and equality covers every field.
 */
data class ApiSearchResultCardState(
    val title: String,
    val rating: Float?,
    val genres: om.b_2,
    val episodesText: String,
    val posterUrl: String?,
    val isAdded: Boolean,
    val isLoading: Boolean,
    val mediaTypeLabel: String
)
