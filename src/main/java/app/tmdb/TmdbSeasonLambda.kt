/*
 * Fetches one TV season from TMDB as a two-step suspend lambda. invoke copies it through create
 * and starts it. The first pass builds and runs the GET request and moves state to 1, and a resume
 * returns the response or rethrows its failure.
 */
package app.tmdb

import app.anilist.Language
import app.net.body.HeaderUtils
import app.ui.util.GetMethod
import app.ui.util.IoDispatcher
import app.ui.util.UrlBuilder
import builders.StringAppender
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import network.HttpClient
import paths.UrlPaths
import request.RequestBuilder
import statement.HttpCall

/** Loads one season of a TV show from TMDB. */
class TmdbSeasonLambda(
    val showId: Int,
    val seasonNumber: Int,
    val language: Language,
    completion: Continuation<*>?,
    val repository: TmdbRepository,
) : SuspendLambda(
    1,
    completion as Continuation<Any?>?,
), (Continuation<Any?>) -> Any? {
    /**
     * 0 means not started and 1 means waiting on the HTTP call; other values make invokeSuspend
     * throw.
     */
    public var state: Int = 0

    override fun create(completion: Continuation<*>): Continuation<Unit> =
        TmdbSeasonLambda(showId, seasonNumber, language, completion, repository)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // State is non-zero only when this run resumes after execute suspended.
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            return result.getOrThrow()
        }
        // Rethrows a failure handed to the first start.
        result.getOrThrow()
        val client: HttpClient = repository.client
        val builder: RequestBuilder = RequestBuilder()
        val method: GetMethod = GetMethod.DEFAULT
        val url: UrlBuilder = builder.url
        url.setMethod(method)
        url.host = "api.themoviedb.org"
        // Show 1399, season 2 gives the path 3/tv/1399/season/2.
        val segments: Array<String> =
            arrayOf(
                "3",
                "tv",
                showId.toString(),
                "season",
                seasonNumber.toString(),
            )
        UrlPaths.appendSegments(url, segments)
        HeaderUtils.addParameter(builder, "api_key", repository.apiKey)
        HeaderUtils.addParameter(builder, "language", TmdbJson.toLocaleTag(language))
        val call: HttpCall = StringAppender.buildCall(builder, IoDispatcher.DEFAULT, builder, client)
        // This must be set before execute, or a resume would rebuild and resend the request.
        state = 1
        return call.execute(this)
    }

    /**
     * Starts a fresh copy with success(Unit), so the receiver itself is never advanced.
     */
    override fun invoke(
        completion: Continuation<Any?>,
    ): Any? = (create(completion) as TmdbSeasonLambda).invokeSuspend(Result.success(Unit))
}
