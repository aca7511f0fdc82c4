/*
 * Serializable integer rating with its update time; both default to zero when missing.
 */
package com.example.myapplication.media.progress

import kotlinx.serialization.Serializable

@Serializable
data class EpisodeRating(
    val stored: Int = 0,
    val updatedAt: Long = 0L,
)
