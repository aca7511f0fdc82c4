/*
 * Decodes TMDB movie details. Every field but id has a default, so a response without the appended
 * parts still decodes. youtubeTrailerId scans videos.results in order and returns the key of the
 * first one whose site is YouTube and whose type is Trailer. It gives null when videos are absent
 * or none match.
 */
package com.example.myapplication.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** TMDB's movie details (`/movie/{id}`, with `external_ids` and `videos` when appended). */
@Serializable
data class TmdbMovieDetailsDto(
    val id: Int,
    val title: String? = null,
    val overview: String? = null,
    @SerialName("poster_path") val posterPath: String? = null,
    @SerialName("vote_average") val voteAverage: Double? = null,
    @SerialName("vote_count") val voteCount: Int? = null,
    val genres: List<TmdbGenreDto> = emptyList(),
    @SerialName("external_ids") val externalIds: TmdbExternalIdsDto? = null,
    val videos: TmdbVideosDto? = null,
) {
    /** The key of the first YouTube trailer among the appended videos. */
    val youtubeTrailerId: String?
        get() = videos?.results?.firstOrNull { it.site == "YouTube" && it.type == "Trailer" }?.key
}

/**
 * The series details DTO uses this genre type too.
 */
@Serializable
data class TmdbGenreDto(val id: Int = 0, val name: String? = null)

@Serializable
data class TmdbExternalIdsDto(@SerialName("imdb_id") val imdbId: String? = null)

@Serializable
data class TmdbVideosDto(val results: List<TmdbVideoDto> = emptyList())

/**
 * A video without site or type never passes the trailer test.
 */
@Serializable
data class TmdbVideoDto(val key: String? = null, val site: String? = null, val type: String? = null)
