package app.seasons

import app.library.model.AiringProgress
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.domain.seasons.SeasonInfo

/**
 * The season an entry stands for now: of its regular seasons (no specials, at least one episode),
 * the last one still airing, else the last one; null when it has none.
 */
fun SeasonEpisodesEntry.effectiveSeasonInfo(): SeasonInfo? {
    val regular = seasons.filter { !it.isSpecial && it.episodes > 0 }.sortedBy { it.seasonNumber }
    return regular.lastOrNull { it.ongoing } ?: regular.lastOrNull()
}

/** Still airing: fewer episodes out than the season's total, or no total known yet. */
fun AiringProgress.isOngoing(): Boolean = totalEpisodes == null || airedEpisodes < totalEpisodes
