package app.recommend

import com.example.myapplication.domain.recommendations.ContentMix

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

    companion object {
        /**
         * How many items of each type the feed shows: each type's share of the library ([mix]) of all [available]
         * items, at least one for a type that has items and never more than it has. With an empty mix the
         * [previous] quota stays, or each type shows all it has.
         */
        fun computeQuota(mix: ContentMix, available: Map<ContentType, Int>, previous: Quota?): Quota {
            val total = available.values.sum()
            fun share(type: ContentType, count: Int): Int {
                val have = available[type] ?: 0
                if (mix.total() == 0) return previous?.quotaFor(type)?.coerceAtMost(have) ?: have
                return (total * count / mix.total()).coerceAtLeast(if (have > 0) 1 else 0).coerceAtMost(have)
            }
            return Quota(share(ContentType.ANIME, mix.anime), share(ContentType.MOVIE, mix.movies), share(ContentType.SERIES, mix.series))
        }
    }
}
