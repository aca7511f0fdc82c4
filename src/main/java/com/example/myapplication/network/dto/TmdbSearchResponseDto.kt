package com.example.myapplication.network.dto

import kotlinx.serialization.Serializable

/** A page of TMDB search or discover results. */
@Serializable
data class TmdbSearchResponseDto(
    val page: Int = 1,
    val results: List<TmdbSearchResultDto> = emptyList(),
)
