/*
 * Sync result holding the updated seasons and the number of seasons and episodes added; its
 * toString labels it Updated.
 */
package app.seasons

import com.example.myapplication.domain.seasons.SeasonInfo

data class UpdatedSeasons(
    val seasons: List<SeasonInfo>,
    val addedSeasons: Int,
    val addedEpisodes: Int
) : SeasonsSyncResult {

    override fun toString(): String =
        "Updated(seasons=$seasons, addedSeasons=$addedSeasons, addedEpisodes=$addedEpisodes)"
}
