/*
 * The default resolve casts the implementor to MediaGateway and forwards to resolveSource with
 * reordered arguments.
 */
package app.media.gateway

import app.library.model.Anime
import com.example.myapplication.domain.seasons.SeasonInfo
import playback.StreamResolution

interface Resolver {
    suspend fun resolve(anime: Anime?, episode: Int, info: SeasonInfo?): StreamResolution =
        (this as MediaGateway).resolveSource(episode, anime, info)
}
