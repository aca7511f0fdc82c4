/*
 * Sends a PostgREST request through the auth plugin using the given source, letting the
 * RestRequest configure the builder, then converts the HTTP response into a RestRequestImpl.
 */
package postgrest

import io.github.jan.supabase.postgrest.PostgrestImpl
import request.RestRequest
import resources.ImageResources

data object RestRequestExecutor {

    suspend fun execute(
        postgrest: PostgrestImpl,
        postgrestSource: String,
        toBuilder: RestRequest
    ): RestRequestImpl {
        val httpResponse = postgrest.auth.requestWithKey(postgrestSource) { toBuilder.configure(this) }
        return ImageResources.toRestResult(httpResponse, postgrest)
    }
}
