/*
 * Five nullable ids; mergeExternalIds fills each null slot from search results and never replaces
 * a known one.
 */
package app.dbresults

data class RepairExternalIds(
    val anilist: Int?,
    val mal: Int?,
    val shikimori: Int?,
    val tmdb: Int?,
    val kinopoisk: Int?,
)
