/*
 * Gathers an anime's titles and runs a remote search for them on the IO dispatcher, and passes
 * episode and season loading straight through to their repositories.
 */
package app.seasons

import app.episodes2.EpisodeRepository
import app.episodes2.RemoteClient
import app.episodes2.SeasonRepository
import app.library.model.Anime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class CollectChaptersContinuation(
    private val remote: RemoteClient,
    private val episodeRepository: EpisodeRepository,
    private val seasonRepository: SeasonRepository
) {

    suspend fun collectSearchTitles(anime: Anime): List<String> {
        // The list order sets the search order: titleRu, then title, then titleEn. Nulls are
        // dropped, each title is trimmed, blanks are removed, and duplicates that differ only in
        // case keep the first, so "Naruto" and " naruto " leave one "Naruto". If nothing remains,
        // the function returns an empty list without calling remote.
        val primary = listOfNotNull(
            anime.titleRu,
            anime.title,
            anime.titleEn
        )
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinctBy { it.lowercase(Locale.ROOT) }
            .ifEmpty { return emptyList() }

        return withContext(Dispatchers.IO) {
            remote.searchEach(primary, anime)
        }
    }

    suspend fun loadEpisodes(anime: Anime) = episodeRepository.loadEpisodes(anime)

    suspend fun loadSeasons(anime: Anime) = seasonRepository.loadSeasons(anime)
}
