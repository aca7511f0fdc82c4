/*
 * Wraps playback progress entries for serialization; an absent entries field decodes as empty.
 */
package com.example.myapplication.media.progress

import kotlinx.serialization.Serializable

@Serializable
data class PlaybackProgressSnapshot(
    val entries: List<PlaybackProgressEntry> = emptyList()
)
