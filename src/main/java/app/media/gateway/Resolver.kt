package app.media.gateway

import app.episodes2.ResolutionResult
import app.helpers.GapUtils
import app.library.model.Anime
import com.example.myapplication.domain.seasons.SeasonInfo

interface Resolver {
    /**
     * The default casts this to MediaGateway, so any other implementer throws ClassCastException
     * here.
     */
    suspend fun resolve(anime: Anime?, episode: Int, info: SeasonInfo?): ResolutionResult =
        GapUtils.normalize((this as MediaGateway).resolveSource(episode, anime, info))
}
