package app.helpers

import app.anilist.ApiResult
import app.anilist.ApiSearchResult
import app.library.model.Anime
import app.seasons.Gap
import com.example.myapplication.domain.seasons.SeasonInfo

object GapUtils {
    /**
     * True when [anime] carries the id named by a collection key ("source:id", e.g. "anilist:21";
     * Jikan ids are MAL ids). Keys of other sources match nothing.
     */
    fun isSameAnime(anime: Anime, key: String): Boolean {
        val id = key.substringAfter(':', "").toIntOrNull() ?: return false
        return when (key.substringBefore(':')) {
            "anilist" -> anime.anilistId == id
            "mal", "jikan" -> anime.malId == id
            "shikimori" -> anime.shikimoriId == id
            "tmdb" -> anime.tmdbId == id
            "kinopoisk" -> anime.kinopoiskId == id
            else -> false
        }
    }

    /**
     * What the stored [seasons] miss against the newest airing season ([seasonNumber] with
     * [airedEpisodes] out) and against [expectedEpisodes] in all: the airing season's missing
     * episodes first, else the missing episodes over all regular seasons; null when nothing is
     * missing.
     */
    fun findGap(seasons: List<SeasonInfo>, seasonNumber: Int?, airedEpisodes: Int?, expectedEpisodes: Int): Gap? {
        val regular = seasons.filter { !it.isSpecial }
        if (seasonNumber != null && airedEpisodes != null) {
            val stored = regular.firstOrNull { it.seasonNumber == seasonNumber }?.episodes ?: 0
            if (stored < airedEpisodes) return Gap(seasonNumber, airedEpisodes - stored)
        }
        val total = regular.sumOf { it.episodes }
        return if (total < expectedEpisodes) Gap(null, expectedEpisodes - total) else null
    }

    /** The results of a successful search; none for every other outcome. */
    fun extractItems(result: ApiResult<List<ApiSearchResult>>): List<ApiSearchResult> = result.getOrNull().orEmpty()
}
