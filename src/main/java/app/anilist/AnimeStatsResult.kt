package app.anilist

import anilist.model.AnimeStatsQuery

/** An anime's score distribution (and status distribution) as AniListRemoteSource.fetchAnimeStats reads it. */
data class AnimeStatsResult(
    val scores: List<AnimeStatsQuery.AnimeStatsRating>,
    val statuses: List<Any?>,
)
