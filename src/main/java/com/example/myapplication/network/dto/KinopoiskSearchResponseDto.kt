/*
 * Wraps the search response's film list, which decodes as empty when films is missing.
 */
package com.example.myapplication.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class KinopoiskSearchResponseDto(
    val films: List<KinopoiskSearchFilmDto> = emptyList(),
)
