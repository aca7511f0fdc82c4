/*
 * Queries AniList for one search text and count, through the client, rate limiter and error check
 * of an AniListRemoteSource owner. searchPage maps each returned media entry to an
 * ApiSearchResult. loadOrFail and loadState read data from an EpisodeSource and tag it with an
 * item id. Their own manga parameter shadows the constructor's flag and decides which id is used.
 */
package app.anilist

import anilist.model.SearchMediaPageQuery
import anilist.model.type.MediaType
import app.episodes.EpisodeSource
import app.log.MiscUtils
import app.motion.LoadResult
import app.motion.LoadState
import com.apollographql.apollo3.api.Optional

class SearchMediaLambda2(
    private val owner: AniListRemoteSource,
    private val query: String,
    private val page: Int,
    private val manga: Boolean,
) {
    suspend fun searchPage(): List<ApiSearchResult> {
        // One permit is taken before every request, so repeated searches are paced by the owner's
        // limiter.
        owner.rateLimiter.acquire(1.0)
        val searchTerm = query.ifBlank { null }
        // A blank query sends no search filter. The page value is sent as the page size while the
        // page number stays 1, so page = 20 asks for the first 20 matches.
        val response = owner.apolloClient.query(
            SearchMediaPageQuery(
                search = Optional.presentIfNotNull(searchTerm),
                pageNum = Optional.present(1),
                pageSize = Optional.present(page),
                type = Optional.present(if (manga) MediaType.MANGA else MediaType.ANIME),
            ),
        ).execute()
        owner.checkErrors(response, "SearchMediaPage")

        val media = response.data?.page?.media ?: return emptyList()

        return media.filterNotNull().mapNotNull { m ->
            val romaji = m.title?.romaji.orEmpty()
            // The English title falls back to romaji. An entry with neither title is dropped.
            val english = m.title?.english.orEmpty().ifEmpty { romaji }
            if (english.isEmpty()) return@mapNotNull null
            ApiSearchResult(
                title = english,
                // Strip HTML tags from the description
                description = m.description?.let { MiscUtils.replaceRegexTrimmed("<[^>]+>", it, "") }.orEmpty(),
                cover = m.coverImage?.large,
                altTitle = romaji.takeIf { it.isNotEmpty() && it != english },
                episodes = m.episodes ?: 0,
                mediaType = m.type?.name ?: if (manga) "MANGA" else "ANIME",
                genres = m.genres?.filterNotNull().orEmpty(),
                rating = m.averageScore,
                source = "AniList",
                listType = if (manga) "MANGA" else "ANIME",
                listId = m.id.toString(),
            )
        }
    }

    suspend fun loadOrFail(source: EpisodeSource, manga: Boolean): Pair<LoadResult<MediaDetailData>, Boolean> {
        val result = try {
            EpisodeSource.loadResult(source, manga)
        } catch (e: Throwable) {
            // Any Throwable becomes a Failure. Its itemId is page when manga is false, and the
            // provider's current id otherwise.
            LoadResult.Failure(itemId = if (!manga) page else source.itemIdProvider().currentId(), cause = e)
        }
        return Pair(result, manga)
    }

    suspend fun loadState(source: EpisodeSource, manga: Boolean): LoadState<MediaDetailData> {
        val data = source.loadValue()
        // frameTick is 0 when nothing was loaded.
        return LoadState(value = data, frameTick = data?.hashCode() ?: 0, itemId = if (!manga) page else source.itemIdProvider().currentId())
    }
}
