/*
 * Reads a sequence of text lines and keeps only those matching a fixed tag prefix. Each kept title
 * goes into a list under its bucket-and-language key, and keys come out in the order each was
 * first seen. Blank lines and lines without the prefix are skipped silently, so malformed input
 * never throws here.
 */
package app.stats2

import app.anilist.Language
import kotlin.text.Regex
import kotlin.sequences.Sequence

/** Parses lines like `(RU)(24)(S) title`, grouping the titles by code and language. */
internal object LineParser {

    /**
     * Group 1 is the language, 2 the bucket tag, 3 the substitution letter and 4 the title, which
     * must follow at least one whitespace; e.g. `(EN)(45)(R)  Foo` yields EN, 45, R and Foo.
     */
    val LINE_PATTERN = Regex("^\\((RU|EN)\\)\\((02|24|45)\\)\\((S|R)\\)\\s+(.+)$")

    fun parseLines(sequence: Sequence<String>): LinkedHashMap<StatsPhraseGroupKey, List<StatsPhraseLine>> {
        val map = mutableMapOf<StatsPhraseGroupKey, MutableList<StatsPhraseLine>>()
        for (value in sequence) {
            val trimmed = value.trim()
            if (trimmed.isEmpty()) {
                continue
            }
            val matchResult = LINE_PATTERN.matchEntire(trimmed)
            if (matchResult != null) {
                // The pattern admits only RU/EN here and S/R below, so the else branches do not
                // fire; they keep the `when` exhaustive.
                val language = when (matchResult.groupValues[1]) {
                    "RU" -> Language.RU
                    "EN" -> Language.EN
                    else -> continue
                }
                val tagged = when (matchResult.groupValues[3]) {
                    "S" -> SubstitutionKind.NAME
                    "R" -> SubstitutionKind.NUMBER
                    else -> continue
                }
                val entry = StatsPhraseLine(
                    template = matchResult.groupValues[4],
                    substitutionKind = tagged
                )
                val key = StatsPhraseGroupKey(
                    bucketTag = matchResult.groupValues[2],
                    language = language
                )
                // Lines sharing a bucket and language append to one list in input order.
                map.getOrPut(key) { mutableListOf() }.add(entry)
            }
        }
        // Copies each list into a read-only one while keeping the grouping map's insertion order.
        val linkedHashMap = LinkedHashMap<StatsPhraseGroupKey, List<StatsPhraseLine>>(map.size)
        for ((key, value) in map) {
            linkedHashMap[key] = value.toList()
        }
        return linkedHashMap
    }
}
