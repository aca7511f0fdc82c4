/*
 * Orders search results with the best match first, either by a scored match of each item's titles
 * against the query or by exact name equality.
 */
package app.manga.source

import com.example.myapplication.manga.domain.MangaItem
import java.util.Comparator
import app.cast.NamedItem

private fun MangaItem.relevance(qPlain: String): Int {
  val t = TitleNormalizer.normalize(title); val a = alternativeTitle?.let { TitleNormalizer.normalize(it) } ?: ""
  // Only the titles are normalized, so the query must already be in normalized form to match.
  // Scores are 100 for an equal title, 70 for a prefix, 50 for a substring and 30 when a non-empty
  // title lies inside the query.
  return when { t == qPlain || a == qPlain -> 100; t.startsWith(qPlain) || a.startsWith(qPlain) -> 70
    t.contains(qPlain) || a.contains(qPlain) -> 50; qPlain.contains(t) && t.isNotEmpty() -> 30; else -> 0 }
}

// Sorts by descending relevance to [query] (kind 0) or puts exact name matches first.
class SearchRelevanceComparator(val query: String, val kind: Int)
    : Comparator<Any> {
  override fun compare(a: Any, b: Any): Int = when (kind) {
    // b is compared against a, so higher scores sort first. For example, 100 against 70 puts a
    // first.
    0 -> compareValues((b as MangaItem).relevance(query), (a as MangaItem).relevance(query))
    else -> compareValues((b as NamedItem).name == query, (a as NamedItem).name == query)
  }
}
