package com.example.myapplication.manga.domain

import app.manga.prefetch.MangaSourceId
import kotlinx.serialization.Serializable

/** A manga as found on a source: the source it lives on, its url there, title, languages and author. */
@Serializable
data class MangaItem(
    val sourceId: MangaSourceId,
    val url: String,
    val title: String,
    val languages: List<String> = emptyList(),
    val alternativeTitle: String? = null,
    val author: String? = null,
)
