package com.example.myapplication.network.dto

import kotlinx.serialization.Serializable

/** One episode of a [KinopoiskSeasonDto], as the Kinopoisk seasons endpoint returns it. */
@Serializable
data class KinopoiskEpisodeDto(
    val seasonNumber: Int = 0,
    val episodeNumber: Int = 0,
    val nameRu: String? = null,
    val nameEn: String? = null,
    val releaseDate: String? = null,
)
