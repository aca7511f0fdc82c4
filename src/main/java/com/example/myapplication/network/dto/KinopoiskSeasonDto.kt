/*
 * Serializable season holding its number and episodes; missing episodes become an empty list.
 */
package com.example.myapplication.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class KinopoiskSeasonDto(
    val number: Int,
    val episodes: List<KinopoiskEpisodeDto> = emptyList()
)
