/*
 * Immutable value holding aired and optional total episode counts with a timestamp.
 */
package app.library.model

data class AiringProgress(
    val animeId: String,
    val seasonNumber: Int?,
    val airedEpisodes: Int,
    val totalEpisodes: Int?,
    val updatedAt: Long,
)
