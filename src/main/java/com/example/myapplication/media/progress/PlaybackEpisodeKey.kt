/*
 * Serializable season and episode numbers; equality and hashing use both, and neither has a
 * default.
 */
package com.example.myapplication.media.progress

import kotlinx.serialization.Serializable

@Serializable
data class PlaybackEpisodeKey(
    val season: Int,
    val episode: Int,
)
