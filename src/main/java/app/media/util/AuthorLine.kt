package app.media.util

import java.util.Locale

/**
 * Joins the first non-blank of author and narrator with the part, using " · ". A numeric part
 * becomes "Part N", or the Russian form in a Russian locale. Returns null when both are missing.
 */
public fun formatAuthorLine(part: String?, author: String, narrator: String): String? {
    val subtitle = listOfNotNull(
        sequenceOf(author, narrator)
            .firstNotNullOfOrNull { it.takeIf(String::isNotBlank) },
        part?.trim()?.takeIf { it.isNotEmpty() }?.let { value ->
            value.toIntOrNull()?.let { number ->
                val prefix = if (Locale.getDefault().language == "ru") "Часть " else "Part "
                "$prefix$number"
            } ?: value
        },
    ).joinToString(" \u00B7 ")
    return subtitle.takeIf { it.isNotBlank() }
}
