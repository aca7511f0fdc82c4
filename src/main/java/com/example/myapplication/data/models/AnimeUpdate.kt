package com.example.myapplication.data.models

/**
 * A new-episode update for one anime of the library: its id, title, and the episode count
 * before and after the check.
 */
data class AnimeUpdate(
    val id: String,
    val animeTitle: String,
    val previousEpisode: Int,
    val latestEpisode: Int,
)
