/*
 * Holds three nullable catalogue ids, and toString prints them with short labels.
 */
package app.enrichment

data class ExternalIds(
    val anilistId: Int?,
    val malId: Int?,
    val shikimoriId: Int?,
) {
    override fun toString(): String = "Ids(anilist=$anilistId, mal=$malId, shikimori=$shikimoriId)"
}
