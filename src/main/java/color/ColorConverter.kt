package color

import app.tmdb.SeriesSeasonProgress
import app.tmdb.TmdbEpisodeAirDate
import app.tmdb.TmdbSeasonSummary
import java.time.LocalDate

/** Episode counts of a TMDB series, from its season summaries and the current season's episodes. */
object ColorConverter {

    /** Episodes known for the series; season 0 (specials) is not counted. */
    fun countEpisodes(seasons: List<TmdbSeasonSummary>): Int =
        seasons.filter { it.seasonNumber > 0 }.sumOf { it.episodeCount }

    /**
     * Episodes released by [today]: every aired season before the current one in full, plus the
     * current season's episodes dated no later than today. Without the episode list, all aired
     * seasons count in full.
     */
    fun countReleased(seasons: List<TmdbSeasonSummary>, episodes: List<*>?, today: LocalDate): Int {
        val aired = seasons.filter { it.seasonNumber > 0 && it.airDate != null && !it.airDate.isAfter(today) }
        val current = aired.maxByOrNull { it.seasonNumber } ?: return 0
        if (episodes == null) return aired.sumOf { it.episodeCount }
        val before = aired.filter { it.seasonNumber < current.seasonNumber }.sumOf { it.episodeCount }
        return before + episodes.count { ep ->
            (ep as TmdbEpisodeAirDate).airDate?.let { !it.isAfter(today) } == true
        }
    }

    /**
     * Progress of each aired season (season 0 left out): earlier seasons count as fully released;
     * the current (highest aired) season counts its episodes dated by [today], or all of them
     * when the episode list is missing.
     */
    fun releasedSeasons(seasons: List<TmdbSeasonSummary>, episodes: List<*>?, today: LocalDate): List<SeriesSeasonProgress> {
        val aired = seasons.filter { it.seasonNumber > 0 && it.airDate != null && !it.airDate.isAfter(today) }
            .sortedBy { it.seasonNumber }
        val current = aired.lastOrNull()?.seasonNumber
        return aired.map { season ->
            val released = if (season.seasonNumber == current && episodes != null) {
                episodes.count { ep -> (ep as TmdbEpisodeAirDate).airDate?.let { !it.isAfter(today) } == true }
            } else season.episodeCount
            SeriesSeasonProgress(season.seasonNumber, released, season.episodeCount)
        }
    }
}
