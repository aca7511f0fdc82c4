package com.example.myapplication.localplayer.model

import kotlinx.serialization.Serializable

/** A local episode file with its names, optional episode and season numbers, and size. */
@Serializable
data class LocalEpisode(
    val documentUri: String,
    val originalName: String,
    val displayName: String,
    val episodeNumber: Int? = null,
    val season: Int? = null,
    val sizeBytes: Long = 0L,
)
