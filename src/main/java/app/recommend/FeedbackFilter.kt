/*
 * Collects each feedback entry's key and title keys into one set, then reports whether an item's
 * id, normalized title or normalized subtitle is in it; EMPTY holds no keys and matches nothing.
 */
package app.recommend

import com.example.myapplication.domain.recommendations.FeedbackEntry
import com.example.myapplication.domain.recommendations.RecommendationItem
import app.anilist.TitleNormalizer as TextNormalizer

class FeedbackFilter(
    entries: List<FeedbackEntry>,
) {
    private val keys: Set<String> =
        entries.flatMap { listOf(it.key) + it.titleKeys }.toSet()

    fun matches(item: RecommendationItem): Boolean {
        val titleKey = item.id
        val normalizedTitle = TextNormalizer.normalize(item.title)
        val normalizedEn = item.subtitle?.let { TextNormalizer.normalize(it) }
        return containsAnyKey(titleKey, normalizedTitle, normalizedEn)
    }

    /**
     * Null and empty values are skipped, so a missing subtitle never matches.
     */
    fun containsAnyKey(vararg values: String?): Boolean =
        values.any { !it.isNullOrEmpty() && keys.contains(it) }

    companion object {
        val EMPTY = FeedbackFilter(emptyList())
    }
}
