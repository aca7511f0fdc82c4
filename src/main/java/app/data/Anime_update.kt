package app.data

/** One row of anime_update, in the column order of the table. */
data class Anime_update(
    val anime_id: String,
    val title: String,
    val current_episodes: Long,
    val new_episodes: Long,
    val source: String,
)
