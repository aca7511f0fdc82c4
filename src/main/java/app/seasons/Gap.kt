package app.seasons

/** What a season layout is missing: the season, if known, and an episode count. */
data class Gap(val season: Int?, val episodes: Int) {
    /**
     * An unknown season prints as "-", e.g. gap(season=-, episodes=3).
     */
    override fun toString(): String = "gap(season=${season ?: "-"}, episodes=$episodes)"
}
