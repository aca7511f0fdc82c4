/*
 * Recovery option: a video with its category and quality distance.
 */
package app.playback

import com.example.myapplication.media.source.VetroVideo

internal data class RankedRecoveryCandidate(
    val video: VetroVideo,
    val category: Int,
    val qualityDistance: Int,
)
