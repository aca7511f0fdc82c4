/*
 * Builds and runs one TMDB details GET request as a restartable suspend lambda. invoke makes a
 * fresh copy through create and starts it. invokeSuspend runs first with state 0 to build the
 * request and sets state to 1. It then returns the call's value directly, or, if the call
 * suspends, it is resumed later with the response and returns that.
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

/** kind 0 loads a movie's details; any other kind loads a TV show's details with its external ids. */
class TmdbDetailsLambda(
    val id: Int,
    val kind: Int,
    val language: Language,
    completion: Continuation<*>?,
    val repository: TmdbRepository,
) : SuspendLambda(
    1,
    completion as Continuation<Any?>?,
), (Continuation<Any?>) -> Any? {
    /**
     * This is 0 before the request is sent and 1 while waiting for it; any other value makes
     * invokeSuspend throw.
     */
    public var state: Int = 0

    /**
     * Copies carry kind reduced to 0 or 1, so a kind of 2 becomes 1 and still takes the TV branch.
     */
    override fun create(completion: Continuation<*>): Continuation<Unit> =
        when (kind) {
            0 -> TmdbDetailsLambda(id, 0, language, completion, repository)
            else -> TmdbDetailsLambda(id, 1, language, completion, repository)
        }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            0 -> {
                // A non-zero state means this run is the resume after call.execute suspended.
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // Hands back the response, or rethrows the failure it was resumed with.
                    return result.getOrThrow()
                }
                // Rethrows a failure passed on the first start; invoke itself passes
                // success(Unit).
                result.getOrThrow()
                val client: HttpClient = repository.client
                val builder: RequestBuilder = RequestBuilder()
                val method: GetMethod = GetMethod.DEFAULT
                val url: UrlBuilder = builder.url
                url.setMethod(method)
                url.host = "api.themoviedb.org"
                // For id 550 the path becomes 3/movie/550 on api.themoviedb.org.
                val segments: Array<String> =
                    arrayOf(
                        "3",
                        "movie",
                        id.toString(),
                    )
                UrlPaths.appendSegments(url, segments)
                // The API key and the locale tag from TmdbJson are added as request parameters.
                HeaderUtils.addParameter(builder, "api_key", repository.apiKey)
                HeaderUtils.addParameter(builder, "language", TmdbJson.toLocaleTag(language))
                val call: HttpCall = StringAppender.buildCall(builder, IoDispatcher.DEFAULT, builder, client)
                // State is set before execute so that a later resume takes the state-1 branch
                // instead of building and sending a second request.
                state = 1
                return call.execute(this)
            }
            else -> {
                // This has the same two-step check as the movie branch: non-zero means resumed,
                // and anything other than 1 is an error.
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    return result.getOrThrow()
                }
                result.getOrThrow()
                val client: HttpClient = repository.client
                val builder: RequestBuilder = RequestBuilder()
                val method: GetMethod = GetMethod.DEFAULT
                val url: UrlBuilder = builder.url
                url.setMethod(method)
                url.host = "api.themoviedb.org"
                // For id 1399 the path becomes 3/tv/1399.
                val segments: Array<String> =
                    arrayOf(
                        "3",
                        "tv",
                        id.toString(),
                    )
                UrlPaths.appendSegments(url, segments)
                HeaderUtils.addParameter(builder, "api_key", repository.apiKey)
                HeaderUtils.addParameter(builder, "language", TmdbJson.toLocaleTag(language))
                // Only this branch adds append_to_response, so movie requests carry just api_key
                // and language.
                HeaderUtils.addParameter(builder, "append_to_response", "external_ids")
                val call: HttpCall = StringAppender.buildCall(builder, IoDispatcher.DEFAULT, builder, client)
                // As in the movie branch, state must be 1 before execute may suspend.
                state = 1
                return call.execute(this)
            }
        }
    }

    /**
     * Each call runs on a new copy bound to completion, so the receiver's own state is left
     * unchanged.
     */
    override fun invoke(
        completion: Continuation<Any?>,
    ): Any? = (create(completion) as TmdbDetailsLambda).invokeSuspend(Result.success(Unit))
}
