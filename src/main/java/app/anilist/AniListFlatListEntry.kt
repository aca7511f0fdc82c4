package app.anilist

/**
 * A single flattened AniList list entry.
 */
internal data class AniListFlatListEntry(
    val entryId: Int?,
    val mediaId: Int,
    val romaji: String,
    val english: String,
    val progress: Int
)
