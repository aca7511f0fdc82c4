package app.episodes

/**
 * Carries the picker's quality options together with the videos and sources they were resolved
 * from.
 */
data class EpisodeQualityPickerState(
    val intent: Marker,
    val options: ArrayList<String>,
    val resolvedVideos: ArrayList<DiscoveredVideo>,
    val sources: List<VideoData>,
)
