/*
 * Holds the display values of one search result card: a nullable rating and poster URL, plus added
 * and loading flags.
 */
package app.home

import kotlinx.collections.immutable.ImmutableList

data class ApiSearchResultCardState(
    val title: String,
    val rating: Float?,
    val genres: ImmutableList<String>,
    val episodesText: String,
    val posterUrl: String?,
    val isAdded: Boolean,
    val isLoading: Boolean,
    val mediaTypeLabel: String
)
