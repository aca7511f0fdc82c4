package app.manga.source

import app.manga.prefetch.MangaSourceId
import com.example.myapplication.manga.domain.MangaItem

/**
 * Results from a single manga source.
 */
data class MangaSourceResults(
    val sourceId: MangaSourceId,
    val sourceName: String,
    val items: List<MangaItem>
)
