/*
 * Groups four collaborators, tracking, local, animeSeasons and seriesSeasons, into one holder with
 * read-only fields.
 */
package app.playback.sync

import app.data.LocalDataSource
import app.data.SeasonEpisodesStore
import app.data.SeriesSeasonsCache

class TrackingDependencies(
    val tracking: AnimeRatingStore,
    val local: LocalDataSource,
    val animeSeasons: SeasonEpisodesStore,
    val seriesSeasons: SeriesSeasonsCache
)
