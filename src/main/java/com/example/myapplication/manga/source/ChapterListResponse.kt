/*
 * Serializable page of chapters with a total count.
 */
package com.example.myapplication.manga.source

import kotlinx.serialization.Serializable

/**
 * Absent fields decode as an empty list and zero.
 */
@Serializable
data class ChapterListResponse(
    val data: List<ChapterDto> = listOf(),
    val total: Int = 0
)
