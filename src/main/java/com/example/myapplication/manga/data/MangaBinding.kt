package com.example.myapplication.manga.data

import app.manga.prefetch.MangaSourceId
import com.example.myapplication.manga.domain.MangaItem
import kotlinx.serialization.Serializable

/**
 * Links an anime of the library to a manga on a source. [language] is null until the chapters
 * agree on one.
 */
@Serializable
data class MangaBinding(
    val animeId: String,
    val sourceId: String,
    val mangaId: String,
    val title: String,
    val language: String? = null,
    val coverUrl: String? = null,
) {
    /** The bound manga as a source item. */
    fun toItem(): MangaItem =
        MangaItem(MangaSourceId(sourceId), mangaId, title, listOfNotNull(language))
}
