/*
 * Holds two provider lists with a timestamp; toString labels it Cache.
 */
package ai.provider

data class RankedCache(
    val connectedKey: List<AnimeEntry>,
    val ranked: List<AnimeEntry>,
    val timestamp: Long,
) {
    override fun toString(): String =
        "Cache(connectedKey=$connectedKey, ranked=$ranked, timestamp=$timestamp)"
}
