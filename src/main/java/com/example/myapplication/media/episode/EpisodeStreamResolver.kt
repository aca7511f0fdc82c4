package com.example.myapplication.media.episode

import app.data.LocalDataSource
import app.media.gateway.Resolver
import app.util.flattenHosters
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.source.VetroVideo
import playback.StreamResolved

/**
 * The episodes of one title as the stream player asks for them ([animeId] in [seasonInfo]'s season): the videos
 * of an episode, resolved through the media gateway's sources.
 */
class EpisodeStreamResolver(
    private val resolver: Resolver,
    private val library: LocalDataSource,
    private val animeId: String,
    private val seasonInfo: SeasonInfo?,
) {
    /**
     * The videos of [episode] from the [sourceId]-th hoster that has any (the first such hoster when there are
     * fewer); empty when the title is not in the library or no source has the episode.
     */
    suspend fun resolveVideos(episode: Int, sourceId: Int): List<VetroVideo> {
        val anime = library.findAnime(animeId) ?: return emptyList()
        val resolved = resolver.resolve(anime, episode, seasonInfo) as? StreamResolved ?: return emptyList()
        val hosters = resolved.hosters.filter { !it.videos.isNullOrEmpty() }
        return listOf(hosters.getOrNull(sourceId) ?: hosters.firstOrNull() ?: return emptyList())
            .flattenHosters().distinctBy { it.url }
    }
}
