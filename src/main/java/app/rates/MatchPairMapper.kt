/*
 * Maps a remote row to a pair of that row and its title similarity to one local anime, or to null
 * below the threshold. The one-argument constructor selects kind 1, which handles RemoteRate. The
 * constructor taking a MediaLibrary selects kind 0, which handles AniListFlatListEntry, and that
 * service is not stored.
 */
package app.rates

import app.anilist.AniListFlatListEntry
import app.library.model.Anime

class MatchPairMapper private constructor(
    private val kind: Int,
    private val local: Anime,
) : (Any?) -> Pair<Any, Double>? {

    constructor(local: Anime) : this(1, local)

    @Suppress("UNUSED_PARAMETER")
    constructor(local: Anime, service: MediaLibrary) : this(0, local)

    override fun invoke(item: Any?): Pair<Any, Double>? {
        return when (kind) {
            0 -> {
                val row = item as AniListFlatListEntry
                // Blank romaji or english titles are dropped. If both are blank, the candidate
                // list is empty, the score is 0.0 and null is returned.
                val remoteCandidates = listOfNotNull(
                    row.romaji.ifBlank { null },
                    row.english.ifBlank { null },
                )

                val score = TitleMatcher.similarity(local.title, remoteCandidates)
                if (score >= TitleMatcher.MATCH_THRESHOLD) {
                    row to score
                } else {
                    null
                }
            }
            else -> {
                val remote = item as RemoteRate
                // A null titleRu is skipped by listOfNotNull, while titleEn is always kept.
                val remoteCandidates = listOfNotNull(
                    remote.titleRu,
                    remote.titleEn,
                )

                val score = TitleMatcher.similarity(local.title, remoteCandidates)
                if (score >= TitleMatcher.MATCH_THRESHOLD) {
                    remote to score
                } else {
                    null
                }
            }
        }
    }
}
