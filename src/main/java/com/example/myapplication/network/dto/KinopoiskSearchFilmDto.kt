/*
 * Holds one film entry from a search response as decoded by kotlinx.serialization, keeping year
 * and rating as strings.
 */
package com.example.myapplication.network.dto

import kotlinx.serialization.Serializable

/**
 * Only filmId is required, and any other absent key decodes to null or an empty list.
 */
@Serializable
data class KinopoiskSearchFilmDto(
    val filmId: Int,
    val nameRu: String? = null,
    val nameEn: String? = null,
    val type: String? = null,
    val year: String? = null,
    val description: String? = null,
    val countries: List<String> = emptyList(),
    val genres: List<String> = emptyList(),
    val rating: String? = null,
    val posterUrl: String? = null,
    val posterUrlPreview: String? = null,
)
