/*
 * Sends requests through the Runtime's request sender with a bearer token attached, and turns
 * unsuccessful statuses into exceptions from the response handler. requestWithKey maps a key
 * through tokenProvider to a request string and passes it to requestWithToken. requestWithToken
 * fetches the token and builds the configuration block.
 */
package app.task

import app.background.tasks.PluralRules
import app.data.AnimeRowMapper
import app.http.response.HttpResponse
import app.lambdas.CallFactory
import app.lambdas.Dispatcher
import app.ui.util.UiHelpers
import supabase.config.ClientConfig
import supabase.config.Runtime
import theme.CallbackLambda

class BearerAuth(
    private val tokenProvider: CallFactory,
    private val responseHandler: Dispatcher,
    private val callback: (CallbackLambda.() -> Unit)?,
    private val supabaseClient: Runtime
) : AnimeRowMapper() {

    // Unsuccessful responses are turned into an exception by the response handler
    private suspend fun sendRequest(
        request: String,
        lambda: CallbackLambda.() -> Unit
    ): HttpResponse = (supabaseClient as ClientConfig)
        .requestSender
        .send(request, lambda)
        .let { response ->
            if (UiHelpers.isSuccessful(response.status)) response else throw responseHandler(response)
        }

    suspend fun requestWithToken(
        request: String,
        function: (CallbackLambda.() -> Unit)?
    ): HttpResponse {
        // A null token from getAuthToken fails the call with IllegalStateException before anything
        // is sent.
        val token = PluralRules
            .getAuthToken(supabaseClient, true)
            .takeIf { it != null }
            ?: error("No access token available")
        // Inside the block, the bearer token is set first, then the constructor callback runs,
        // then the per-call function, each only when non-null.
        return sendRequest(request) {
            bearerAuth(token)
            callback?.invoke(this)
            function?.invoke(this)
        }
    }

    suspend fun requestWithKey(
        key: String,
        function: (CallbackLambda.() -> Unit)?
    ): HttpResponse = requestWithToken(tokenProvider(key), function)
}
