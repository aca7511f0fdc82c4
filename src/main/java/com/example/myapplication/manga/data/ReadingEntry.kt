package com.example.myapplication.manga.data

import kotlinx.serialization.Serializable

/** One stored chapter of a [ReadingSnapshot]: the chapter id and its progress. */
@Serializable
data class ReadingEntry(val key: String, val value: ChapterReadingProgress)
