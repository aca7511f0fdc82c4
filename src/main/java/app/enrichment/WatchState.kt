/*
 * A mutable record for one fixed key that gathers nullable ids, titles, episode total and format,
 * plus a zero-based watched count and unique genres in insertion order.
 */
package app.enrichment

class WatchState(val key: String) {
    var anilistId: Int? = null
    var malId: Int? = null
    var shikimoriId: Int? = null
    var title: String? = null
    var romajiTitle: String? = null
    var englishTitle: String? = null
    var nativeTitle: String? = null
    var totalEpisodes: Int? = null
    var format: String? = null
    var watchedCount: Int = 0
    val genres: LinkedHashSet<String> = LinkedHashSet()
}
