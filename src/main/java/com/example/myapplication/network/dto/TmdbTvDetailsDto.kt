/*
 * Decodes TMDB series details and reuses the genre and external-id types of the movie details.
 * Every field except id has a default, so absent keys decode as null, false or an empty list. Each
 * season entry carries its number, its episode count and its first air date.
 */
package com.example.myapplication.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** TMDB's series details (`/tv/{id}`, with `external_ids` when appended). */
@Serializable
data class TmdbTvDetailsDto(
    val id: Int,
    val name: String? = null,
    val overview: String? = null,
    @SerialName("poster_path") val posterPath: String? = null,
    @SerialName("vote_average") val voteAverage: Double? = null,
    @SerialName("vote_count") val voteCount: Int? = null,
    val genres: List<TmdbGenreDto> = emptyList(),
    val status: String? = null,
    @SerialName("in_production") val inProduction: Boolean = false,
    val seasons: List<TmdbSeasonDto> = emptyList(),
    @SerialName("external_ids") val externalIds: TmdbExternalIdsDto? = null,
)

/**
 * season_number has no default, so a season entry without it fails decoding.
 */
@Serializable
data class TmdbSeasonDto(
    @SerialName("season_number") val seasonNumber: Int,
    @SerialName("episode_count") val episodeCount: Int = 0,
    @SerialName("air_date") val airDate: String? = null,
)
