/*
 * Describes one playable source for a movie or series, with its provider, video, match quality,
 * language and timing.
 */
package app.ops

import app.anilist.Language
import com.example.myapplication.media.source.VetroVideo

data class MovieSeriesCandidate(
    val providerId: ProviderId,
    val providerName: String,
    val video: VetroVideo,
    val hosterUrl: String,
    val accuracy: Accuracy?,
    val language: Language?,
    val translation: String?,
    val elapsedMs: Long,
    val healthPenalty: Int,
)
