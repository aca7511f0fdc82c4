package com.example.myapplication.manga.data

import kotlinx.serialization.Serializable

/**
 * Per-chapter reading progress.
 *
 * [pageIndex] is the current page, counted from zero, out of [pageCount] pages.
 */
@Serializable
data class ChapterReadingProgress(
    val pageIndex: Int = 0,
    val pageCount: Int = 0,
    val read: Boolean = false,
    /**
     * Scroll offset fraction within the current page, ~0..1, or null if none was stored.
     */
    val scrollOffsetFraction: Float? = null,
    val updatedAt: Long = 0,
    val rereads: Int = 0,
) {
    /** Share of pages read up to and including [pageIndex], clamped to 0..1; 0 when [pageCount] is unknown. */
    fun fractionRead(): Float =
        if (pageCount > 0) ((pageIndex + 1).toFloat() / pageCount).coerceIn(0f, 1f) else 0f
}
