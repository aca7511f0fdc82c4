/*
 * Pairs a season with an episode number as a release source.
 */
package app.episodes

import com.example.myapplication.domain.seasons.SeasonInfo

data class WatchTarget(val season: SeasonInfo, val episode: Int) : ReleaseSource
