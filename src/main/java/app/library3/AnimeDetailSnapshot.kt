package app.library3

import app.library.model.AiringProgress
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.manga.data.CachedChapters
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey

/**
 * The watch state of one title for its details screen: the selection it was observed with, its
 * playback progress, airing progress, season-episode and series-season entries and cached manga
 * chapters.
 */
data class AnimeDetailSnapshot(
    val animeId: String,
    val selection: Pair<Set<String>, Pair<String?, Any>>,
    val progress: Map<PlaybackEpisodeKey, EpisodePlaybackProgress>?,
    val airingProgress: AiringProgress?,
    val seasons: Pair<SeasonEpisodesEntry?, SeasonEpisodesEntry?>,
    val mangaChapters: Map<String, CachedChapters>,
)
