package com.example.myapplication.network.mangadex

import kotlinx.serialization.Serializable

/**
 * A manga's attributes: [title], each entry of [altTitles] and [description] map a language code
 * to a text.
 * Every field defaults, so a sparse body still decodes.
 */
@Serializable
data class MangaAttributesDto(
    val title: Map<String, String> = emptyMap(),
    val altTitles: List<Map<String, String>> = emptyList(),
    val description: Map<String, String> = emptyMap(),
    val originalLanguage: String? = null,
    val tags: List<TagDto> = emptyList(),
)
