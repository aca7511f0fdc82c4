package app.library3

import app.library.model.AiringProgress
import app.library.model.Anime
import com.example.myapplication.manga.data.ReadingSnapshot
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.manga.data.CachedChapters

/**
 * One combined view of what the library needs to derive watch states: the entries, manga reading
 * progress, airing progress by anime id, the season-episode and series-season caches, and the
 * cached manga chapters by anime id.
 */
data class WatchState(
    val entries: List<Anime>,
    val readingProgress: Map<String, ReadingSnapshot>,
    val airing: Map<String, AiringProgress>,
    val seasons: Pair<Map<String, SeasonEpisodesEntry>, Map<String, SeasonEpisodesEntry>>,
    val mangaChapters: Map<String, CachedChapters>,
)
