/*
 * Works as one function whose behaviour depends on kind. Kinds 0 and 1 score a local Anime against
 * the string titles in items. Kind 2 tests membership in items. Any other kind reports whether any
 * AnimeUpdate in items has an id equal to a string key.
 */
package app.rates

import com.example.myapplication.data.models.AnimeUpdate
import app.library.model.Anime

// One class for several checks over a list; kind selects which one
class CandidateMatcher(
    private val kind: Int,
    private val items: List<*>,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any?): Any? {
        return when (kind) {
            0, 1 -> {
                val local = item as Anime
                val score = TitleMatcher.similarity(local.title, items as List<String>)
                // Kinds 0 and 1 behave identically. A score of exactly 0.85 passes, and anything
                // lower returns null so callers can drop the item.
                if (score >= TitleMatcher.MATCH_THRESHOLD) {
                    local to score
                } else {
                    null
                }
            }
            2 -> item in items
            else -> {
                val key = item as String
                items.any { (it as AnimeUpdate).id == key }
            }
        }
    }
}
