/*
 * A ReleaseSource naming one episode number within a season.
 */
package app.episodes

import com.example.myapplication.domain.seasons.SeasonInfo

data class DownloadEpisode(
    val season: SeasonInfo,
    val episode: Int,
) : ReleaseSource
