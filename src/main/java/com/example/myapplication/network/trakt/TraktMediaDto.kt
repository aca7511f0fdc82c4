package com.example.myapplication.network.trakt

import kotlinx.serialization.Serializable

/**
 * A Trakt "movie" or "show" object (both share this type).
 */
@Serializable
data class TraktMediaDto(
    val title: String? = null,
    val year: Int? = null,
    val ids: TraktIdsDto = TraktIdsDto()
)
