/*
 * Screen state for a subtitle search: a configured flag, the offers found, and an in-progress
 * flag.
 */
package app.language

data class OpenSubtitlesUi(
    val configured: Boolean,
    val offers: List<SubtitleOffer>,
    val searching: Boolean,
)
