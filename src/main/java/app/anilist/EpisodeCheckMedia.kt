package app.anilist

/**
 * An anime of an episode check with its year and its prequel/sequel relations, as
 * sortByPrequelSequel chains them (app/util2/AppContainer.kt).
 */
data class EpisodeCheckMedia(
    val id: Int,
    val year: Int?,
    val relations: List<Relation>,
) {
    /** A related anime by its id; relationType is AniList's relation name ("PREQUEL", "SEQUEL", ...). */
    data class Relation(val id: Int, val relationType: String)
}
