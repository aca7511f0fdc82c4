package com.example.myapplication.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** TMDB's season details (`/tv/{id}/season/{n}`): its episodes with their air dates. */
@Serializable
data class TmdbSeasonDetailsResponseDto(val episodes: List<TmdbEpisodeDto> = emptyList())

@Serializable
data class TmdbEpisodeDto(
    @SerialName("episode_number") val episodeNumber: Int,
    @SerialName("air_date") val airDate: String? = null,
)
