package com.example.myapplication.domain.seasons

import kotlinx.serialization.Serializable

/**
 * Season/"franchise episodes" graph cache entry, keyed by [animeId].
 *
 *  - [resolvedAt] is when the graph was assembled.
 *  - [schema] is the version stamped at write time.
 *  - [complete] is false when the graph came out partial or empty.
 */
@Serializable
data class SeasonEpisodesEntry(
    val animeId: String,
    val seasons: List<SeasonInfo> = emptyList(),
    val complete: Boolean = false,
    val resolvedAt: Long = 0L,
    val schema: Int = 0,
    /** Time this entry was last caught up; 0 = never. */
    val lastCatchUpAt: Long = 0L,
) {
    /** Builds a fresh entry stamped with schema version 4 and no catch-up yet. */
    constructor(animeId: String, seasons: List<SeasonInfo>, complete: Boolean, resolvedAt: Long) :
        this(animeId, seasons, complete, resolvedAt, 4, 0L)

    /**
     * Returns a new entry with only lastCatchUpAt changed; seasons, complete, resolvedAt and
     * schema carry over, so a catch-up never restamps the schema or resolve time.
     */
    fun copyWithLastCatchUpAt(lastCatchUpAt: Long): SeasonEpisodesEntry =
        copy(lastCatchUpAt = lastCatchUpAt)
}
