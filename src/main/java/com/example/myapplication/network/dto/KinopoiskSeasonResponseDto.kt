/*
 * Serializable season response whose absent total and items default to zero and empty list.
 */
package com.example.myapplication.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class KinopoiskSeasonResponseDto(
    val total: Int = 0,
    val items: List<KinopoiskSeasonDto> = emptyList()
)
