/*
 * Sync result holding the refreshed seasons and the number removed; its toString labels it
 * Refreshed.
 */
package app.seasons

import com.example.myapplication.domain.seasons.SeasonInfo

data class RefreshedSeasons(
    val seasons: List<SeasonInfo>,
    val removedSeasons: Int
) : SeasonsSyncResult {

    override fun toString(): String =
        "Refreshed(seasons=$seasons, removedSeasons=$removedSeasons)"
}
