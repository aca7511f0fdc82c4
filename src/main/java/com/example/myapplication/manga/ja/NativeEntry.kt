package com.example.myapplication.manga.ja

import kotlinx.serialization.Serializable

/**
 * The original (Japanese) entry of a series: its catalog [id], the [names] it goes by in the
 * original language, its [knownAuthors], and the MangaDex id when the catalog is MangaDex.
 */
@Serializable
data class NativeEntry(
    val id: String? = null,
    val names: List<String> = emptyList(),
    val knownAuthors: List<String> = emptyList(),
    val mangaDexId: String? = null,
)
