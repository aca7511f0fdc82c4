package com.example.myapplication.manga.source

import kotlinx.serialization.Serializable

/**
 * A MangaDex chapter's attributes. The number and volume come as text and may be absent
 * (one-shots); [publishAt] is an ISO-8601 time. Every field defaults, so a sparse body decodes.
 */
@Serializable
data class ChapterAttributesDto(
    val volume: String? = null,
    val chapter: String? = null,
    val title: String? = null,
    val translatedLanguage: String? = null,
    val externalUrl: String? = null,
    val publishAt: String? = null,
    val pages: Int = 0,
)
