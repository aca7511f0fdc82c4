/*
 * Holds a file string and a title that may be null; as a data class, equality compares both
 * fields.
 */
package extractors

data class VoiceFile(
    val file: String,
    val title: String?
)
