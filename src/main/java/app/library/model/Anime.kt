/*
 * Immutable library entry: title variants, episode count, rating, ordering and date fields, plus
 * optional per-catalog ids and not-found timestamps, media type, watch status and release year.
 */
package app.library.model

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Only id, title, episodes, rating, imageFileName, orderIndex and dateAdded lack defaults, so
 * every construction must supply them; tags defaults to an empty persistent list.
 */
data class Anime(
    val id: String,
    val title: String,
    val titleEn: String? = null,
    val titleRu: String? = null,
    val episodes: Int,
    val rating: Float,
    val imageFileName: String?,
    val orderIndex: Int,
    val dateAdded: Long,
    val isFavorite: Boolean = false,
    val tags: ImmutableList<String> = persistentListOf(),
    val categoryType: String = "",
    val comment: String = "",
    val anilistId: Int? = null,
    val malId: Int? = null,
    val shikimoriId: Int? = null,
    val anilistNotFoundAt: Long? = null,
    val malNotFoundAt: Long? = null,
    val shikimoriNotFoundAt: Long? = null,
    val mediaType: MediaType2 = MediaType2.ANIME,
    val tmdbId: Int? = null,
    val kinopoiskId: Int? = null,
    val tmdbNotFoundAt: Long? = null,
    val kinopoiskNotFoundAt: Long? = null,
    val imdbId: String? = null,
    val watchStatus: WatchStatus? = null,
    val releaseYear: Int? = null,
)
