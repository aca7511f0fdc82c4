/*
 * Holds the episode menu's immutable UI state. Per-episode maps are keyed by EpisodeKey and season
 * maps by season number. isEpisodeAvailable combines the playback map with the watchedThrough
 * marker to answer whether an episode counts as watched.
 */
package app.episodes

import com.example.myapplication.media.progress.EpisodePlaybackProgress

data class EpisodeMenuUiState(
    val expandedSeasons: Set<Int> = emptySet(),
    val visuals: Map<Int, EpisodeVisual?> = emptyMap(),
    val seasonCovers: Map<Int, String?> = emptyMap(),
    val actions: Map<EpisodeKey, EpisodeSource> = emptyMap(),
    val playback: Map<EpisodeKey, EpisodePlaybackProgress> = emptyMap(),
    val ratings: Map<EpisodeKey, Int> = emptyMap(),
    val watchedThrough: EpisodeKey? = null,
    val selectedQuality: Int? = null,
    val qualityPicker: EpisodeQualityPickerState? = null,
    val qualityChipVersion: Int = 0,
    val streaming: EpisodeKey? = null,
    val resolvingQuality: Boolean = false,
    val discoveringSeasons: Boolean = false,
) {
    // Stored playback state decides first; otherwise episodes up to watchedThrough count,
    // unless includePlaybackThrough is set.
    fun isEpisodeAvailable(episode: EpisodeKey, includePlaybackThrough: Boolean): Boolean {
        val playback = playback[episode]
        // An explicit unwatched mark is checked first, so it overrides both isWatched and
        // watchedThrough.
        if (playback?.unwatched == true) return false
        if (playback?.isWatched() == true) return true

        val watchedThrough = watchedThrough
        // With watchedThrough at S2E5, the comparison below gives S1E12 true, S2E5 true, S2E6
        // false and S3E1 false.
        if (watchedThrough == null || includePlaybackThrough) return false
        return episode.season < watchedThrough.season ||
            (episode.season == watchedThrough.season && episode.episode <= watchedThrough.episode)
    }
}
