package anilist.model

/**
 * One list of a user's media list collection: its entries.
 */
data class MediaListEntries(
    val entries: List<MediaListEntry?>?,
)
