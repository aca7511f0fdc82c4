package app.titles

import app.media2.BookWork
import normalization.normalizedNames

private val cyrillic = Regex("[\\u0400-\\u04FF]")
private val latin = Regex("[A-Za-z]")

/** A title written in Cyrillic, which needs its official English title looked up. */
fun needsEnglishTitle(title: String): Boolean = cyrillic.containsMatchIn(title)

/** A candidate English title: one line of at most 200 characters, with Latin letters and no Cyrillic ones. */
fun isUsableEnglishTitle(title: String): Boolean {
    val t = title.trim()
    return t.isNotEmpty() && t.length <= 200 && '\n' !in t && latin.containsMatchIn(t) && !cyrillic.containsMatchIn(t)
}

/**
 * The first of [works] (search order) that shares an author with [authors]; with no authors given,
 * the first work. Names are compared folded (case, "ё", punctuation).
 */
fun pickMatchingBook(query: String, works: List<BookWork>, authors: List<String>): BookWork? {
    val wanted = normalizedNames(authors)
    return works.firstOrNull { work -> wanted.isEmpty() || normalizedNames(work.authors).any { it in wanted } }
}
