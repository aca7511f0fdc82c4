package playback

/** Where a title's episodes end. */
object EpisodeLimits {
    /** Whether an episode follows [current] within [limit] episodes (none or a non-positive one: no end known). */
    @JvmStatic
    fun hasNextEpisode(current: Int, limit: Int?): Boolean = limit == null || limit <= 0 || current < limit
}
