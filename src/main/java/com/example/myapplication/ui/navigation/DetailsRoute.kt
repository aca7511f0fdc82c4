/*
 * Serializable navigation route holding an anime id and an episodes flag defaulting to false.
 */
package com.example.myapplication.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
internal data class DetailsRoute(
    val animeId: String,
    val openEpisodes: Boolean = false
)
