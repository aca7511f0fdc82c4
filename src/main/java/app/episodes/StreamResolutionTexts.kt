package app.episodes

import com.example.myapplication.media.source.VetroVideo
import playback.NoMatchingStream
import playback.ProviderUnavailable
import playback.SourceNotConfigured
import playback.StreamResolution
import playback.StreamResolved

/**
 * StreamResolved maps to an empty string, so callers must not show this text for a successful
 * result.
 */
fun resolutionErrorText(resolution: StreamResolution): String =
    when (resolution) {
        is SourceNotConfigured -> "Источник видео не настроен / Video source is not configured"
        NoMatchingStream -> "Поток не найден / No matching stream found"
        ProviderUnavailable -> "Ошибка источника / Playback provider temporarily unavailable"
        is StreamResolved -> ""
    }

/**
 * Returns a positive height from the video, or else the number before a "p" in the label; null
 * when neither is present. Example: a height of 0 with the label "HD 1080p" gives 1080.
 */
fun videoHeight(video: VetroVideo): Int? {
    video.height?.takeIf { it > 0 }?.let { return it }
    // Fall back to a "720p"-style marker in the label.
    val match = Regex("(?i)\\b(\\d{3,4})p\\b").find(video.label) ?: return null
    return match.groupValues.getOrNull(1)?.toIntOrNull()
}
