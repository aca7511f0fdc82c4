package app.episodes

import com.example.myapplication.domain.seasons.SeasonInfo

/** Resolves qualities only; the resolved streams are neither played nor downloaded. */
data class ChangeOnlyRequest(
    val season: SeasonInfo,
    val episode: Int,
) : QualityRequest, ReleaseSource {
    /**
     * The printed name is ChangeOnly rather than the class name.
     */
    override fun toString(): String = "ChangeOnly(season=$season, episode=$episode)"
}
