package app.library

import java.util.HashSet

/**
 * Parses a raw list field: splits on comma, semicolon, or newline; trims each
 * entry and collapses runs of whitespace; drops blanks; and dedupes
 * case-insensitively while preserving first-seen order.
 */
internal object RawListParser {

    @JvmStatic
    fun parseList(raw: String): ArrayList<String> {
        val seenLowercase = HashSet<String>()
        val result = ArrayList<String>()
        // Each separator splits on its own, so "a,;b" yields an empty entry that the blank filter
        // drops.
        val split = raw.split(',', ';', '\n')
        val cleaned = ArrayList<String>(split.size)
        // Inner whitespace runs become one space before deduping, so "Jane  Doe" and "jane doe"
        // collapse to one entry.
        for (part in split) cleaned.add(part.trim().replace(Regex("\\s+"), " "))
        val nonBlank = ArrayList<String>()
        for (part in cleaned) {
            if (part.isNotEmpty()) nonBlank.add(part)
        }
        val unique = ArrayList<String>()
        for (part in nonBlank) {
            // The first spelling seen is kept; later case variants are dropped.
            if (seenLowercase.add(part.lowercase())) unique.add(part)
        }
        return unique
    }
}
