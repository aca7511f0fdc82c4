package app.player

import com.example.myapplication.media.ui.StreamPlayerActivity

/**
 * Progress is saved under the activity's current title, season and episode number.
 */
internal suspend fun recordResumePosition(
    activity: StreamPlayerActivity,
    positionMs: Long,
    durationMs: Long,
) = activity.progressStore.value.recordWatchProgress(
    animeId = activity.animeId,
    season = activity.seasonNumber,
    episode = activity.episodeNumber,
    positionMs = positionMs,
    durationMs = durationMs,
)
