/*
 * Runs one of two suspending loads picked by caseIndex. Case 1 loads an anime episode's hosters
 * through a ClickAction's repository and returns them stripped down; any other case builds a TMDB
 * GET request and executes it with the repository's client. The four untyped fields are cast
 * differently in each case.
 */
package app.player

import com.example.myapplication.domain.seasons.SeasonInfo
import app.anilist.Language
import app.catalog.TmdbUrlBlock
import app.calls.RequestStatements
import app.library.model.ItemModel
import app.request.RequestBuilder
import app.stream.ClickAction
import app.tmdb.TmdbRepository
import app.url.RequestMethod

/**
 * Cases 1 and 2 of the stream player's StreamLoadLambda, where R8 merged them: another screen's hoster list of an
 * episode (videos dropped) and a TMDB request.
 */
class HosterLoadLambda(
    private val index: Int,
    private val caseIndex: Int,
    private val target: Any,
    private val activity: Any,
    private val key: Any,
    private val extra: Any
) {
    /**
     * This constructor always sets caseIndex to 1; the TMDB case is reached only through the
     * primary constructor, with target a TmdbRepository, activity a string array, key a Language
     * and extra a map.
     */
    constructor(
        target: ClickAction,
        activity: ItemModel.Anime,
        index: Int,
        extra: SeasonInfo,
        key: String
    ) : this(index, 1, target, activity, key, extra)

    suspend operator fun invoke(): Any? {
        return when (caseIndex) {
            1 -> {
                target as ClickAction
                val activity = activity as ItemModel.Anime
                val extra = extra as SeasonInfo
                val key = key as String
                target.repository
                    .loadHosters(index, activity, extra, key)
                    .map { it.copy(videos = emptyList(), skipReference = null) }
            }
            else -> {
                target as TmdbRepository
                val activity = activity as Array<String>
                val key = key as Language
                val extra = extra as Map<*, *>
                val request = RequestBuilder()
                val urlBlock = TmdbUrlBlock(activity, request, target, key, index, extra)
                val url = request.url
                // The request's url is passed as both arguments, and the block runs before the
                // request is created and executed.
                urlBlock.invoke(url, url)
                RequestStatements.create(request, RequestMethod.GET, request, target.client)
                    .execute()
            }
        }
    }
}
