package com.example.myapplication.manga.data

import kotlinx.serialization.Serializable
import app.progress.ChapterProgressValue
import app.progress.ReadingMode

/**
 * The null settings stand for values that were never set; only the entries list defaults to empty.
 */
@Serializable
data class ReadingSnapshot(
    val entries: List<ReadingEntry> = emptyList(),
    val mode: ReadingMode? = null,
    val direction: ChapterProgressValue? = null,
    val cropBorders: Boolean? = null
) {
    fun toMap(): LinkedHashMap<String, ChapterReadingProgress> =
        entries.associateTo(LinkedHashMap(entries.size.coerceAtLeast(16))) { it.key to it.value }

    /** Returns a copy whose entries come from [map], sorted by key; the other settings are kept. */
    fun fromMap(map: Map<String, ChapterReadingProgress>): ReadingSnapshot =
        copy(
            entries = map.entries
                .sortedBy { it.key }
                .map { ReadingEntry(it.key, it.value) }
        )
}
