package com.example.myapplication.manga.domain

import app.manga.prefetch.MangaSourceId
import kotlinx.serialization.Serializable

/**
 * One chapter of a manga on a source. [number] is null when the source gives no usable number;
 * [dateUpload] is the upload time in epoch milliseconds, 0 when unknown. [hidden] marks a chapter
 * the source lists but withholds (paid or locked). [volume] is the volume the source puts it in, null when none.
 */
@Serializable
data class MangaChapter(
    val sourceId: MangaSourceId,
    val mangaUrl: String,
    val url: String,
    val number: Double? = null,
    val name: String? = null,
    val language: String? = null,
    val scanlator: String? = null,
    val dateUpload: Long = 0L,
    val hidden: Boolean = false,
    val volume: String? = null,
) {
    /** A chapter the source gives no number for stands alone: a one-shot. */
    val isOneShot: Boolean
        get() = number == null

    /** Identifies the chapter across sources: the source id and the chapter url. */
    val key: String
        get() = "${sourceId.value}::$url"
}
