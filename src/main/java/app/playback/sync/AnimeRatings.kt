package app.playback.sync

import com.example.myapplication.media.progress.EpisodeRating
import com.example.myapplication.media.progress.PlaybackEpisodeKey

/** The episode ratings of one anime, by season and episode. */
typealias AnimeRatings = Map<PlaybackEpisodeKey, EpisodeRating>
