package app.catalog

import app.library.model.AiringProgress
import app.seasons.effectiveSeasonInfo
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.domain.seasons.SeasonInfo

/** A search score (AniList's 0-100, or 0-10) as a 0-10 rating; none gives 0. */
fun formatRating(score: Int?): Float = when {
    score == null || score <= 0 -> 0f
    score > 10 -> score / 10f
    else -> score.toFloat()
}

/** At least one episode of the airing season is out. */
val AiringProgress.hasAired: Boolean get() = airedEpisodes > 0

/** The entry's season that [airing] counts, by its number; null when it names none the entry has. */
fun SeasonEpisodesEntry.resolveAiringSeason(airing: AiringProgress): SeasonInfo? =
    airing.seasonNumber?.let { number -> seasons.firstOrNull { !it.isSpecial && it.seasonNumber == number } }

/** The season the entry stands for without airing data (effectiveSeasonInfo). */
fun SeasonEpisodesEntry.resolveDefaultSeason(): SeasonInfo? = effectiveSeasonInfo()
