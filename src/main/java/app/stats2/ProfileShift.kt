package app.stats2

/**
 * How the titles started within the last [windowDays] days compare with the whole library:
 * title counts, per-genre shares and average ratings.
 */
data class ProfileShift(
    val windowDays: Int = 90,
    val recentTitles: Int,
    val totalTitles: Int,
    val genres: ArrayList<GenreShare>,
    val recentAvgRating: Double?,
    val overallAvgRating: Double?
) {
    /**
     * Empty companion object, used as a target for extension functions.
     */
    companion object
}
