package app.recommend

data class Quota(
  val anime: Int,
  val movies: Int,
  val series: Int,
) {
    /**
     * Exhaustive over ContentType, so a new type fails to compile until given a quota.
     */
    fun quotaFor(type: ContentType) =
        when (type) {
            ContentType.ANIME -> anime
            ContentType.MOVIE -> movies
            ContentType.SERIES -> series
        }
}
