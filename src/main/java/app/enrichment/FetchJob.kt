/*
 * Maps a lookup index to the source name given to searchFirst; every branch searches by the same
 * id.
 */
package app.enrichment

/** Runs one source lookup for [id] through [AnimeResolver.searchFirst]. */
internal suspend fun fetchJob(owner: AnimeResolver, index: Int, id: Int): ResolvedAnime? =
    when (index) {
        // Indices 0 and 2 both use AniList, 1 and 3 Shikimori; any other index uses MAL.
        0 -> owner.searchFirst("AniList") { client -> client.searchAnime(id) }
        1 -> owner.searchFirst("Shikimori") { client -> client.searchAnime(id) }
        2 -> owner.searchFirst("AniList") { client -> client.searchAnime(id) }
        3 -> owner.searchFirst("Shikimori") { client -> client.searchAnime(id) }
        else -> owner.searchFirst("MAL") { client -> client.searchAnime(id) }
    }
