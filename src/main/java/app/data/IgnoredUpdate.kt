/*
 * Holds an anime id with its count of new episodes.
 */
package app.data

data class IgnoredUpdate(
    val anime_id: String,
    val new_episodes: Long
) {
    override fun toString(): String = "Ignored_update(anime_id=$anime_id, new_episodes=$new_episodes)"
}
