package com.example.myapplication.audiobooks.data

import kotlinx.serialization.Serializable

/** One catalogue shelf with its books, and when it was fetched ([savedAt], epoch milliseconds). */
@Serializable
data class CachedShelf(
    val id: String,
    val title: String,
    val books: List<CachedBook>,
    val savedAt: Long,
)
