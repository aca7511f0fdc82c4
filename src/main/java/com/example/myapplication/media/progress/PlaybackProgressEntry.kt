/*
 * Pairs one episode key with its playback progress so both serialize together.
 */
package com.example.myapplication.media.progress

import kotlinx.serialization.Serializable

@Serializable
data class PlaybackProgressEntry(
    val key: PlaybackEpisodeKey,
    val value: EpisodePlaybackProgress
)
