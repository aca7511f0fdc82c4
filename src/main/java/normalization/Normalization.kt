package normalization

import java.util.Locale

private val bracketGroups = Regex("\\([^)]*\\)|\\[[^\\]]*\\]")
private val nonLetterRuns = Regex("[^\\p{L}\\p{N}]+")

/**
 * Title as compared across sources: lowercased (Locale.ROOT), 'ё' folded to 'е', "(...)" and
 * "[...]" groups and everything from the first colon removed, runs of non-letter, non-digit
 * characters turned into one space; e.g. "Ёлка (2020): часть 1" gives "елка".
 */
fun normalizeTitle(title: String): String =
    title.lowercase(Locale.ROOT).replace('\u0451', '\u0435').replace(bracketGroups, " ")
        .substringBefore(':').replace(nonLetterRuns, " ").trim()

/** Names (authors, narrators) folded the same way, blanks dropped. */
fun normalizedNames(names: List<String>): Set<String> =
    names.map { it.lowercase(Locale.ROOT).replace('\u0451', '\u0435').replace(nonLetterRuns, " ").trim() }
        .filter { it.isNotEmpty() }
        .toSet()
