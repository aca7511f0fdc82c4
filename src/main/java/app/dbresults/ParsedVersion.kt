/*
 * Parses a version string into a three-number core and an alpha flag, returning null for blank
 * input.
 */
package app.dbresults

import java.util.Locale

data class ParsedVersion(val core: Triple<Int, Int, Int>, val isAlpha: Boolean) {

    companion object {

        fun parse(raw: String): ParsedVersion? {
            val v = raw.trim()
                .removePrefix("")
                .removePrefix("")
                .trim()
            if (v.isBlank()) return null

            val parts = v.split(*charArrayOf(), limit = 2)
            // Any component that is not an integer becomes 0 instead of failing the parse.
            val core = parts[0].trim().split(*charArrayOf()).map { it.toIntOrNull() ?: 0 }
            val label = (parts.getOrNull(1) ?: "").lowercase(Locale.ROOT)

            // Missing positions are padded with 0; isAlpha holds only when the lowercased label
            // starts with "alpha".
            return ParsedVersion(
                core = Triple(
                    core.getOrElse(0) { 0 },
                    core.getOrElse(1) { 0 },
                    core.getOrElse(2) { 0 }
                ),
                isAlpha = label.startsWith("alpha")
            )
        }
    }
}
