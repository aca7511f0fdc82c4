/*
 * A ReleaseSource pairing a season with a seed episode number.
 */
package app.episodes

import com.example.myapplication.domain.seasons.SeasonInfo

data class DownloadSeason(
    val season: SeasonInfo,
    val seedEpisode: Int,
) : ReleaseSource
