package com.example.myapplication.data.local

import kotlinx.serialization.Serializable

/** One recorded TMDB id miss in tmdb_id_misses.json: when it was last tried, for which media type, and why. */
@Serializable
data class TmdbIdMiss(
    val lastAttemptMs: Long,
    val mediaType: String,
    val reason: String,
)
