/*
 * Maps an episode key to one of its numbers: index 0 selects the season, and any other index
 * selects the episode.
 */
package app.playback.sync

import com.example.myapplication.media.progress.PlaybackEpisodeKey

class EpisodeKeySelector(private val index: Int) : (PlaybackEpisodeKey) -> Int {
    override fun invoke(key: PlaybackEpisodeKey): Int = when (index) {
        0 -> key.season
        else -> key.episode
    }

    companion object {
        val seasonNumberSelector = EpisodeKeySelector(0)
        val episodeNumberSelector = EpisodeKeySelector(1)
    }
}
