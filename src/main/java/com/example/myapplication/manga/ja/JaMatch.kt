package com.example.myapplication.manga.ja

import app.manga.prefetch.MangaSourceId
import kotlinx.serialization.Serializable

/**
 * Outcome of matching a series to the Japanese sources, stored by series title. [checkedAt] is
 * when the lookup ran; the primary hit is repeated in [sourceId], [itemId] and [itemTitle]. Empty
 * [hits] record a miss.
 */
@Serializable
data class JaMatch(
    val checkedAt: Long,
    val sourceId: MangaSourceId? = null,
    val itemId: String? = null,
    val itemTitle: String? = null,
    val hits: List<JaHit> = emptyList(),
)
