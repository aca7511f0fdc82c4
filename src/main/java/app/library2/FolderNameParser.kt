/*
 * Splits a folder name into title, author and narrator. A trailing bracketed part is always
 * removed, and its content becomes the narrator after any leading prefix such as "read by" is
 * dropped. The remaining text is split once at a dash surrounded by spaces.
 */
package app.library2

import app.ui.TextUtils2

class FolderNameParser {
    fun parse(input: String): FolderName {
        var working = input.trim()

        var narrator: String? = null
        val suffixMatch = FolderName.suffixRegex.find(working)
        if (suffixMatch != null) {
            val candidate = suffixMatch.groupValues[1].trim()
            // A suffix such as "(2019)" is made only of digits, so it is removed from the name but
            // never taken as the narrator.
            if (candidate.isNotEmpty() && candidate.any { !it.isDigit() }) {
                narrator = candidate.replace(FolderName.narratorPrefixRegex, "").trim().ifBlank { null }
            }
            working = working.removeRange(suffixMatch.range).trim()
        }

        val tokens = ArrayList<String>()
        for (part in FolderName.separatorRegex.split(working, limit = 2)) {
            TextUtils2.addToken(part, tokens)
        }

        val (title, author) = when {
            // Two non-empty tokens are read as author first and title second. Otherwise the
            // remaining text is the title, and if nothing remains, the trimmed input is used.
            tokens.size == 2 && tokens[0].isNotEmpty() && tokens[1].isNotEmpty() -> tokens[1] to tokens[0]
            working.isNotEmpty() -> working to null
            else -> input.trim() to null
        }

        return FolderName(title = title, author = author, narrator = narrator)
    }
}
