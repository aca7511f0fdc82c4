/*
 * Serializable record of one verdict given on a list of title keys, with optional genres, seed
 * title and content type.
 */
package com.example.myapplication.domain.recommendations

import kotlinx.serialization.Serializable
import app.recommend.ContentType
import app.recommend.Verdict

/**
 * Properties with defaults may be absent from encoded input, and decoding then fills them in.
 */
@Serializable
data class FeedbackEntry(
    val key: String,
    val titleKeys: List<String>,
    val verdict: Verdict,
    val genres: List<String> = emptyList(),
    val seedTitle: String? = null,
    val atMillis: Long,
    val contentType: ContentType = ContentType.ANIME
)
