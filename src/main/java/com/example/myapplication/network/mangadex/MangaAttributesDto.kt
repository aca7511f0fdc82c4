package com.example.myapplication.network.mangadex

import kotlinx.serialization.Serializable

/**
 * A manga's attributes: [title] and each entry of [altTitles] map a language code to a title.
 * Every field defaults, so a sparse body still decodes.
 */
@Serializable
data class MangaAttributesDto(
    val title: Map<String, String> = emptyMap(),
    val altTitles: List<Map<String, String>> = emptyList(),
    val originalLanguage: String? = null,
    val tags: List<TagDto> = emptyList(),
)
