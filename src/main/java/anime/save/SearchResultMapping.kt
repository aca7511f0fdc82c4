package anime.save

import app.anilist.ApiSearchResult
import app.flow.EpisodeSelection
import app.library.model.Anime
import app.library.model.MediaType2
import kotlinx.collections.immutable.toImmutableList

/** "source:id" of a result that carries an external id, e.g. "anilist:21"; null without one. */
internal fun toCollectionKey(result: ApiSearchResult): String? =
    result.externalId?.takeIf { it.isNotBlank() }?.let { "${result.source.lowercase()}:$it" }

/** A search score as a 0-10 rating: scores above 10 are read as percent; none gives 0. */
internal fun parseScore(score: Int?): Float = when {
    score == null || score <= 0 -> 0f
    score > 10 -> (score / 10f).coerceAtMost(10f)
    else -> score.toFloat()
}

/** The result's genres as tags: trimmed, blanks and repeats dropped, in the given order. */
internal fun resolveGenres(genres: List<String>, genreRepository: EpisodeSelection): List<String> =
    genres.map { it.trim() }.filter { it.isNotEmpty() }.distinct()

/**
 * The library entry for [result] under [id]. The source's own id goes to the matching id column;
 * the order index is left to the save.
 */
internal fun toAnime(
    id: String,
    result: ApiSearchResult,
    malId: Int?,
    imagePath: String?,
    genres: List<String>,
    score: Float,
    dateAdded: Long,
): Anime {
    val sourceId = result.externalId?.toIntOrNull()
    fun idFrom(source: String) = sourceId?.takeIf { result.source.equals(source, ignoreCase = true) }
    return Anime(
        id = id,
        title = result.title,
        titleEn = result.titleEn,
        titleRu = result.titleRu,
        episodes = result.totalEpisodes ?: result.episodes,
        rating = score,
        imageFileName = imagePath,
        orderIndex = 0,
        dateAdded = dateAdded,
        tags = genres.toImmutableList(),
        categoryType = result.categoryType,
        anilistId = idFrom("AniList"),
        malId = malId,
        shikimoriId = idFrom("Shikimori"),
        mediaType = MediaType2.fromString(result.type) ?: MediaType2.parse(result.categoryType) ?: MediaType2.ANIME,
        tmdbId = idFrom("TMDB") ?: result.externalIds.tmdbId,
        kinopoiskId = idFrom("Kinopoisk"),
        imdbId = result.externalIds.imdbId,
        releaseYear = result.seasonYear,
    )
}
