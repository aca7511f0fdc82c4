package app.helpers

import app.library.CacheKeys

/** Whether the text has at least one Cyrillic letter (U+0400..U+04FF). */
fun String.containsCyrillic(): Boolean = any { it.code in 0x0400..0x04FF }

/** The distinct words of all the strings, normalized as [CacheKeys.normalizeText] does. */
fun List<String>.toTokenSet(): Set<String> =
    flatMap { CacheKeys.normalizeText(it).split(' ') }.filter { it.isNotBlank() }.toSet()

/** The key of a title in the lookup caches: its normalized text, so spelling variants share it. */
fun cacheKey(title: String): String = CacheKeys.normalizeText(title).trim()
