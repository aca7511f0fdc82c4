/*
 * Holds one search match: its AniList ID, romaji and English titles, and a similarity score.
 */
package app.anilist

data class TraceMoeSearchResult(
    val anilistId: Int,
    val romajiTitle: String,
    val englishTitle: String,
    val similarity: Double
)
