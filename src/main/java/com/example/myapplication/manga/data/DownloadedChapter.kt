package com.example.myapplication.manga.data

import kotlinx.serialization.Serializable

/**
 * A chapter whose pages are saved on the device: [pages] are the page files in reading order.
 */
@Serializable
data class DownloadedChapter(
    val mangaId: String,
    val sourceId: String,
    val chapterKey: String,
    val pages: List<String> = emptyList(),
)
