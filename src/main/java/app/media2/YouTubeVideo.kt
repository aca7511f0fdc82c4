package app.media2

/**
 * Embeddable and public are nullable, so an unknown status differs from false.
 */
data class YouTubeVideo(
    val id: String,
    val title: String,
    val channelTitle: String,
    val embeddable: Boolean?,
    val `public`: Boolean?,
)
