@file:JvmName("TitleFeatures")

package app.binaryformat

import java.text.Normalizer
import java.util.Locale

@JvmField
val FEATURE_NAMES = listOf(
    "levenshtein", "indel", "jaro_winkler",
    "token_jaccard", "token_subset",
    "substring_ratio", "length_ratio", "prefix_ratio", "suffix_ratio",
    "bigram_jaccard", "trigram_jaccard",
    "numeric_agreement", "numeric_conflict", "same_script", "normalized_equal",
    "token_count_ratio",
    "same_kind", "both_years", "year_agreement", "year_distance",
    "short_title", "truncated",
)

fun Boolean.toDouble() = if (this) 1.0 else 0.0

// Packs each window of n code points into one Long, 21 bits per code point.
fun ngramSet(n: Int, chars: IntArray): HashSet<Long> {
    val s = HashSet<Long>()
    // When chars is shorter than n the range is empty and the set stays empty.
    for (i in 0..chars.size - n) {
        var h = 0L
        // Code points fit in 21 bits, so a Long holds three exactly; e.g. n=2 over "ab" gives
        // (0x61 shl 21) or 0x62.
        for (j in 0 until n) h = (h shl 21) or chars[i + j].toLong()
        s.add(h)
    }
    return s
}

fun jaccard(setA: Set<Long>, setB: Set<Long>): Double {
    // Two empty sets score 0.0 instead of dividing 0 by 0.
    if (setA.isEmpty() && setB.isEmpty()) return 0.0
    val intersection = setA.intersect(setB).size.toDouble()
    val union = setA.union(setB).size.toDouble()
    return intersection / union
}

fun compact(text: String): String {
    return normalize2(text).replace(" ", "")
}

fun normalize2(text: String): String {
    // NFKC folds compatibility forms before lowercasing; Locale.ROOT keeps case mapping
    // locale-independent.
    val nf = Normalizer.normalize(text, Normalizer.Form.NFKC)
    val lower = nf.lowercase(Locale.ROOT)
    // Keeps letters and digits; each run of other characters becomes one space between words.
    return buildString {
        var spaceNeeded = false
        lower.codePoints().forEach {
            if (Character.isLetterOrDigit(it)) {
                // isNotEmpty stops a leading space and trailing separators add none: "  Foo--Bar!
                // " gives "foo bar".
                if (spaceNeeded && isNotEmpty()) append(' ')
                appendCodePoint(it)
                spaceNeeded = false
            } else {
                spaceNeeded = true
            }
        }
    }
}

// Index of the most frequent script among the counted characters, or -1 when none were counted.
fun dominantScriptIndex(text: String): Int {
    val dominant = IntArray(4)
    text.codePoints().filter { it.isTitleWordChar() }.forEach {
        // scriptIndex must return 0..3 or this indexing throws.
        i -> dominant[scriptIndex(i)]++
    }
    for (s in 0 until 4) {
        if (dominant[s] == 0) continue
        // maxBy keeps the first maximum, so ties go to the lowest index.
        val best = dominant.indices.maxBy { dominant[it] }
        return best
    }
    return -1
}
