/*
 * Holds a parsed folder name together with the shared patterns for a trailing bracketed suffix, a
 * narrator prefix and a spaced dash separator.
 */
package app.library2

import kotlin.text.Regex

data class FolderName(
    val title: String,
    val author: String?,
    val narrator: String?,
) {
    companion object {
        val suffixRegex = Regex("""[(\[]([^)\]]*)[)\]]\s*$""")
        val narratorPrefixRegex = Regex(
            """(?i)^(читает|чтец|read by|narrated by)\s*"""
        )
        val separatorRegex = Regex("""\s+[-–—]\s+""")
    }
}
