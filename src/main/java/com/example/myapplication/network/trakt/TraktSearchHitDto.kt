package com.example.myapplication.network.trakt

import kotlinx.serialization.Serializable

/**
 * Search hit holding a movie or a show.
 */
@Serializable
data class TraktSearchHitDto(
    val type: String? = null,
    val movie: TraktMediaDto? = null,
    val show: TraktMediaDto? = null
)
