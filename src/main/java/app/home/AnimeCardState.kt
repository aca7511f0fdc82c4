/*
 * Holds the immutable values one media card shows; genres use an ImmutableList, and the optional
 * English title, airing info and watch status default to null, with favorite false and web links
 * empty.
 */
package app.home

import app.anilist.Language
import app.library.model.MediaType2
import app.library.model.WatchStatus
import kotlinx.collections.immutable.ImmutableList

data class AnimeCardState(
    val id: String,
    val title: String,
    val titleEn: String? = null,
    val rating: Float,
    val genres: ImmutableList<String>,
    val episodesLabel: String,
    val imagePath: String?,
    val mediaTypeLabel: String,
    val mediaType: MediaType2,
    val isFavorite: Boolean = false,
    val webLinks: List<String> = emptyList(),
    val language: Language,
    val airing: AiringCardInfo? = null,
    val status: WatchStatus? = null,
)
