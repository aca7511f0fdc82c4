/*
 * Carries every value AnimeSaver needs to build an Anime record. A null animeId marks a new entry,
 * and then orderIndex and dateAdded are replaced by generated values. The NotFoundAt timestamps
 * and releaseYear default to null, and a null mediaType is derived from categoryType.
 */
package app.anime.save

import app.library.model.MediaType2

data class SaveAnimeParams(
    val animeId: String?,
    val title: String,
    val titleEn: String?,
    val titleRu: String?,
    val episodes: Int,
    val rating: Float,
    val imageUri: String?,
    val currentImageFileName: String?,
    val orderIndex: Int,
    val dateAdded: Long,
    val isFavorite: Boolean,
    val selectedTags: List<String>,
    val categoryType: String,
    val mediaType: MediaType2?,
    val comment: String,
    val anilistId: Int?,
    val malId: Int?,
    val shikimoriId: Int?,
    val anilistNotFoundAt: Long? = null,
    val malNotFoundAt: Long? = null,
    val shikimoriNotFoundAt: Long? = null,
    val tmdbId: Int?,
    val kinopoiskId: Int?,
    val tmdbNotFoundAt: Long? = null,
    val kinopoiskNotFoundAt: Long? = null,
    val releaseYear: Int? = null,
)
