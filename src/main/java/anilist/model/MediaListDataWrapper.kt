package anilist.model

/**
 * The Page of the media search: its media list.
 */
data class MediaListDataWrapper(
    val media: List<Media2?>?,
)
