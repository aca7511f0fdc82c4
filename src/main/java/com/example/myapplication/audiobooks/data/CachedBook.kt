package com.example.myapplication.audiobooks.data

import app.restriction.SourceBook
import app.restriction.SourceBookRef
import kotlinx.serialization.Serializable

/**
 * A book of a catalogue shelf as kept in the shelf cache file: enough to draw its card and to
 * open or play it from its source.
 */
@Serializable
data class CachedBook(
    val source: String,
    val bookId: String,
    val title: String,
    val authors: List<String> = emptyList(),
    val narrators: List<String> = emptyList(),
    val coverUrl: String? = null,
    val durationSec: Long? = null,
) {
    /** The source's view of this book, as the player loads it. */
    fun toSourceBook(): SourceBook =
        SourceBook(SourceBookRef(source, bookId), title, authors, narrators, coverUrl, durationSec)

    companion object {
        fun from(book: SourceBook): CachedBook =
            CachedBook(book.ref.source, book.ref.key, book.title, book.authors, book.narrators, book.coverUrl, book.durationSec)
    }
}
