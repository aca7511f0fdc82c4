package com.example.myapplication.domain.enrichment.title

import kotlinx.serialization.Serializable

/**
 * One sighting of a title's release progress: the episode count seen at [epochMillis], and whether
 * it differed from the sighting before it.
 */
@Serializable
data class ReleaseObservation(
    val episode: Int,
    val epochMillis: Long,
    val changedSinceLast: Boolean = false,
)
