package app.skip

import app.anilist.AniListRemoteSource
import app.data.SeasonEpisodesStore
import java.util.concurrent.ConcurrentHashMap

/**
 * Finds the MyAnimeList id under which AniSkip keeps an episode's skip times: the one given, else
 * the one a season of the library's season layout holds for the AniList id, else AniList's own.
 */
class SegmentResolver(
    private val aniList: AniListRemoteSource,
    private val seasons: SeasonEpisodesStore,
) {
    private val resolved = ConcurrentHashMap<Int, Int>()

    suspend fun resolveMalId(anilistId: Int?, malId: Int?): Int? {
        if (malId != null) return malId
        val id = anilistId ?: return null
        resolved[id]?.let { return it }
        val known = seasons.entries.value.values.asSequence()
            .flatMap { it.seasons.asSequence() }
            .firstOrNull { it.anilistId == id && it.malId != null }?.malId
        val found = known ?: aniList.fetchRelatedMedia(id, null).getOrNull()?.franchiseLinkFields?.idMal
        return found?.also { resolved[id] = it }
    }
}
