/*
 * Holds airing state, next episode time, dub and sub groups, license name and videos.
 */
package app.media2

import java.time.Instant

data class ShikimoriEnrichment(
    val nextEpisodeAt: Instant?,
    val ongoing: Boolean,
    val fandubbers: ArrayList<String>,
    val fansubbers: ArrayList<String>,
    val licenseNameRu: String?,
    val videos: ArrayList<ShikimoriVideo>,
)
