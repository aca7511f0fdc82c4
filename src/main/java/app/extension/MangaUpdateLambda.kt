/*
 * Maps a MangaItem to a source request and the source's reply back to domain types: kind 0 yields
 * MangaChapter entries, any other kind a MangaDetails. Both paths fill an SMangaImpl from the
 * item's url, title and coverUrl, call getMangaUpdate with the two boolean flags swapped, and read
 * a different member of the result. Details also go through owner.updateItem, which falls back to
 * the original item on null.
 */
package app.extension

import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.manga.domain.MangaDetails
import com.example.myapplication.manga.domain.MangaItem

import eu.kanade.tachiyomi.source.model.SMangaImpl

/**
 * Suspend block that loads either the chapter list (kind 0) or the details
 * (any other kind) of [item] from the wrapped source.
 */
internal class MangaUpdateLambda(
    private val kind: Int,
    private val owner: SourceWrapper,
    private val item: MangaItem,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? = when (kind) {
        0 -> fetchChapters()
        else -> fetchDetails()
    }

    private suspend fun fetchChapters(): List<MangaChapter> {
        val needChapters = SMangaImpl().apply {
            this.setUrl(item.url)
            this.setTitle(item.title)
            this.c = item.coverUrl
        }
        val atBrowse = owner.source.getMangaUpdate(needChapters, emptyList(), false, true).b
        return atBrowse.mapNotNull { sc ->
            if (sc.url.isBlank()) {
                null // chapters without a URL are skipped
            } else {
                MangaChapter(
                    sourceId = owner.sourceId,
                    mangaUrl = item.url,
                    url = sc.url,
                    number = sc.chapter_number.takeIf { it >= 0f }?.toString()?.toDoubleOrNull(),
                    name = sc.name.ifBlank { null },
                    language = owner.source.getLang(),
                    scanlator = sc.scanlator?.takeIf { it.isNotBlank() },
                    dateUpload = sc.date_upload,
                )
            }
        }
    }

    private suspend fun fetchDetails(): MangaDetails {
        val needsDetails = SMangaImpl().apply {
            this.setUrl(item.url)
            this.setTitle(item.title)
            this.c = item.coverUrl
        }
        val updated = owner.source.getMangaUpdate(needsDetails, emptyList(), true, false).a
        val newItem = owner.updateItem(updated, item) ?: item
        // Genres are split on commas and blank parts dropped, so "Action, ,Drama" gives [Action,
        // Drama]. Tags merge author and artist the same way and drop duplicates, so a person
        // credited for both appears once.
        return MangaDetails(
            item = newItem,
            description = updated.description?.takeIf { it.isNotBlank() },
            genres = updated.genre?.split(',')?.mapNotNull { it.trim().takeIf { s -> s.isNotEmpty() } } ?: emptyList(),
            // Author and artist credits serve as the tags.
            tags = listOfNotNull(updated.author, updated.artist)
                .flatMap { it.split(',') }
                .mapNotNull { it.trim().takeIf { s -> s.isNotEmpty() } }
                .distinct(),
        )
    }
}
