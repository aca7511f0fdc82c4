package mapping

import app.anilist.ApiResponse
import app.anilist.Empty
import app.anilist.ExternalIds
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Reads the ids of a TMDB response (kind 5: the `external_ids` of a movie or series) into
 * [ExternalIds]; a response with neither id is [Empty].
 */
class ExternalIdsLambda(private val kind: Int) : suspend (HttpResponse) -> Any? {
    override suspend fun invoke(response: HttpResponse): Any? {
        val body = Json.parseToJsonElement(response.bodyAsText()).jsonObject
        val tmdbId = body["id"]?.jsonPrimitive?.intOrNull
        // A blank IMDb id counts as none.
        val imdbId = body["imdb_id"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() }
        return if (tmdbId == null && imdbId == null) Empty else ApiResponse(ExternalIds(tmdbId = tmdbId, imdbId = imdbId))
    }
}
