package app.data

/** An episode count of one anime. */
data class EpisodeCount(val animeId: String, val episodes: Int)
