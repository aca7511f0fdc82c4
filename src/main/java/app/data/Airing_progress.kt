package app.data

/** One row of airing_progress, in the column order of the table. */
data class Airing_progress(
    val anime_id: String,
    val season_number: Long?,
    val aired_episodes: Long,
    val total_episodes: Long?,
    val updated_at: Long,
)
