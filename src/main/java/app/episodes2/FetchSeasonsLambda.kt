/*
 * Two suspend helpers: searchHosters sends one SourceRequest to the provider and keeps hosters
 * only from a FoundHosters result (any other result gives an empty list), and fetchSeason asks the
 * gateway's profileStore for one season, passing extra as its language.
 */
package app.episodes2

import app.anilist.Language
import app.library.model.Anime
import app.ops.FoundHosters
import app.ops.SearchProvider
import com.example.myapplication.domain.seasons.SeasonInfo

suspend fun searchHosters(
    provider: SearchProvider,
    owner: Anime,
    info: SeasonInfo,
    seasonNumber: Int,
    language: Language
): List<Hoster> {
    val result = provider.search(SourceRequest(owner, seasonNumber, info, language))
    return (result as? FoundHosters)?.hosters ?: emptyList()
}

suspend fun fetchSeason(gateway: MediaGateway, seasonNumber: Int, holder: Holder, extra: String): MediaResult
        = gateway.profileStore.fetch(seasonNumber, holder.anime, profileData = null, language = extra)
