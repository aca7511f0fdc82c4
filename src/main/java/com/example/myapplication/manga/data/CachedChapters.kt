package com.example.myapplication.manga.data

import com.example.myapplication.manga.domain.MangaChapter
import kotlinx.serialization.Serializable

/**
 * Per-(source, manga) chapter list, together with the time it was resolved.
 */
@Serializable
data class CachedChapters(
    val sourceId: String,
    val mangaKey: String,
    val chapters: List<MangaChapter>,
    val resolvedAt: Long,
)
