/*
 * Serializable skip reference holding timestamp segments, a reference duration in milliseconds and
 * their origin.
 */
package com.example.myapplication.media.source

import kotlinx.serialization.Serializable

@Serializable
data class VetroSkipReference(
    val segments: List<VetroTimestamp>,
    val referenceDurationMs: Long,
    val origin: String,
) {
    /**
     * Duration-first constructor that fills origin with a fixed value.
     */
    constructor(referenceDurationMs: Long, segments: List<VetroTimestamp>) : this(
        segments = segments,
        referenceDurationMs = referenceDurationMs,
        origin = "jut.su",
    )
}
