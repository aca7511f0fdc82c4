/*
 * Pairs one episode key with its rating so both serialize together.
 */
package com.example.myapplication.media.progress

import kotlinx.serialization.Serializable

@Serializable
data class RatingEntry(
    val key: PlaybackEpisodeKey,
    val value: EpisodeRating
)
