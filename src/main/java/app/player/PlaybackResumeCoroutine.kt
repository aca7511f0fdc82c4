package app.player

import com.example.myapplication.media.ui.StreamPlayerActivity

/**
 * Progress is saved under the activity's current title, episode number and identity.
 */
internal suspend fun recordResumePosition(
    activity: StreamPlayerActivity,
    positionMs: Long,
    durationMs: Long,
) = activity.progressStore.value.recordEpisodeProgress(
    animeTitle = activity.animeTitle,
    episodeNumber = activity.episodeNumber,
    identity = activity.identityId,
    positionMs = positionMs,
    durationMs = durationMs,
)
