package com.example.myapplication.network.trakt

import kotlinx.serialization.Serializable

/**
 * Trakt IDs object.
 */
@Serializable
data class TraktIdsDto(
    val trakt: Int? = null,
    val imdb: String? = null,
    val tmdb: Int? = null
)
