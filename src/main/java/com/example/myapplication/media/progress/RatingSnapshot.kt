/*
 * Wraps rating entries for serialization; an absent entries field decodes as empty.
 */
package com.example.myapplication.media.progress

import kotlinx.serialization.Serializable

@Serializable
data class RatingSnapshot(
    val entries: List<RatingEntry> = emptyList()
)
