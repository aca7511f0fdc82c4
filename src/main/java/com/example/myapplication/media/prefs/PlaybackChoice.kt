package com.example.myapplication.media.prefs

import kotlinx.serialization.Serializable

/**
 * What the viewer picked in the player for one title: the stream [quality], the [voice] (dub), and
 * the subtitle track [selectedId] unless the source's default is used ([useDefault]).
 */
@Serializable
data class PlaybackChoice(
    val quality: String? = null,
    val voice: String? = null,
    val selectedId: String? = null,
    val useDefault: Boolean = true,
)
