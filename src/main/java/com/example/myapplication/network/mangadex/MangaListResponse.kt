/*
 * Decoded manga list; absent data or total default to empty and zero.
 */
package com.example.myapplication.network.mangadex

import kotlinx.serialization.Serializable

@Serializable
data class MangaListResponse(
    val data: List<MangaDto> = emptyList(),
    val total: Int = 0
)
