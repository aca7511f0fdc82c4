package app.seasons

data class RefreshedSeasons(
    val seasons: List<FranchiseSeason>,
    val removedSeasons: Int
) : SeasonsSyncResult {

    /**
     * Custom toString lists only the seasons and removed count under the short name Refreshed.
     */
    override fun toString(): String =
        "Refreshed(seasons=$seasons, removedSeasons=$removedSeasons)"
}
