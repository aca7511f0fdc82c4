/*
 * Serializable value holding one season's episode counts, optional AniList and MAL ids, source,
 * title and format, with the kind defaulting to a regular season.
 */
package com.example.myapplication.domain.seasons

import com.example.myapplication.domain.seasons.SeasonKind
import kotlinx.serialization.Serializable

/**
 * Season information of an anime.
 */
@Serializable
data class SeasonInfo(
    val seasonNumber: Int,
    val episodes: Int,
    val totalEpisodes: Int? = null,
    val ongoing: Boolean = false,
    val anilistId: Int? = null,
    val malId: Int? = null,
    val source: String,
    val title: String? = null,
    val kind: SeasonKind = SeasonKind.Season,
    val format: String? = null,
) {
    /**
     * Derived from kind on every read and has no backing field, so the serializer never writes it;
     * only SeasonKind.Special gives true.
     */
    val isSpecial: Boolean get() = kind == SeasonKind.Special
}
