/*
 * Holds one stored media entry as plain values: counts, times and several yes-or-no-looking fields
 * are typed Long, and external ids, titles, their check or not-found times and the deletion time
 * are nullable, so an absent value is null.
 */
package app.data

/**
 * As a data class, equals, hashCode and copy use every constructor property, so two entries are
 * equal only when all fields match.
 */
data class Anime (
    val id: String,
    val title: String,
    val imagePath: String?,
    val episodes: Long,
    val rating: Long,
    val status: String,
    val isFavorite: Long,
    val updatedAt: Long,
    val orderIndex: Long,
    val dateAdded: Long,
    val categoryType: String,
    val sync_status: String,
    val comment: String,
    val isAiRecommendation: Long,
    val anilist_id: Long?,
    val mal_id: Long?,
    val shikimori_id: Long?,
    val anilist_not_found_at: Long?,
    val mal_not_found_at: Long?,
    val shikimori_not_found_at: Long?,
    val isPrivate: Long,
    val encryptionIv: String?,
    val deletedAt: Long?,
    val mediaType: String,
    val title_en: String?,
    val title_en_checked_at: Long?,
    val title_ru: String?,
    val title_ru_checked_at: Long?,
    val tmdb_id: Long?,
    val tmdb_not_found_at: Long?,
    val kinopoisk_id: Long?,
    val kinopoisk_not_found_at: Long?,
    val imdb_id: String?,
    val watch_status: String?,
    val release_year: Long?
)
