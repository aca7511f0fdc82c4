package app.anilist

/**
 * One anime's episode check: its ids and titles, its total and latest aired episode, and its anime prequels
 * and sequels (AniListRemoteSource.buildRelations).
 */
data class BookStyle(
    val id: Int,
    val idMal: Int?,
    val titleRomaji: String?,
    val titleEnglish: String?,
    val format: String?,
    val status: String?,
    val episodes: Int?,
    val latestAiredEpisode: Int,
    val relations: List<AlreadyEnough>,
)

/** A prequel or sequel of a [BookStyle] anime, with the episodes it has aired so far. */
data class AlreadyEnough(
    val id: Int,
    val relation: String,
    val format: String?,
    val status: String?,
    val episodes: Int?,
    val inferredWatchedEpisodes: Int,
)
