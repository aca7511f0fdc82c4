/*
 * Builds a prompt from a stats snapshot, sends it through the failover router and maps the outcome
 * to a result object. A successful reply is searched for JSON, and its trimmed explanation string
 * is returned wrapped. A reply that yields no JSON, a bad parse or a blank explanation gives
 * BookInfo, while call failures are sorted by failureKind into a rate-limit delay, BookInfo or
 * ChaptersContinuation.
 */
package app.stats2

import android.util.Log
import ai.provider.ApiException
import ai.provider.ApiResponse
import ai.provider.FailoverRouter
import ai.provider.failureKind
import app.genres.GenreRepository
import app.anilist.Language
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Asks the router to explain a stats card and reads the `explanation` field out of the JSON object
 * found in the reply.
 */
class StatsExplainer(
    val router: FailoverRouter,
    val genreRepository: GenreRepository,
) {
    /**
     * Returns Any. The only values produced here are Explanation, RateLimited, BookInfo and
     * ChaptersContinuation, so callers must type-check for each.
     */
    suspend fun explain(snapshot: StatsCardSnapshot, language: Language): Any {
        val prompt = buildExplainPrompt(snapshot, language, genreRepository)
        val system = prompt.system
        val user = prompt.user
        val result = router.connect(user, system, true)
        val failure = result.exceptionOrNull()
        if (failure == null) {
            // The cast assumes a successful result always carries an ApiResponse.
            val response = result.getOrNull() as ApiResponse
            val body = response.text.trim()
            val start = body.indexOf('{')
            val end = body.lastIndexOf('}')
            var explanation: String? = null
            // The outermost braces of the reply, if any.
            val jsonText: String? = if (start == -1 || end == -1 || end <= start) null else body.substring(start, end + 1)
            if (jsonText != null) {
                // A parse error, a non-object root or a non-primitive explanation is caught and
                // treated as no explanation. A JSON null explanation also yields null.
                val contentOrNull: String? = try {
                    val element = Json.parseToJsonElement(jsonText).jsonObject["explanation"]?.jsonPrimitive?.contentOrNull
                    element
                } catch (error: Throwable) {
                    null
                }
                if (contentOrNull != null) {
                    val trimmed = contentOrNull.trim()
                    if (trimmed.isNotEmpty()) explanation = trimmed
                }
            }
            if (explanation == null) {
                val kind = snapshot.kind
                val route = response.provider.name
                // Logs at most 160 characters, with newlines flattened to spaces so the warning
                // stays on one log line.
                val preview = response.text.take(160).replace('\n', ' ')
                Log.w("StatsCardExplain", "AI unparseable body for $kind via $route: $preview")
                return BookInfo
            } else {
                val kind = snapshot.kind
                val route = response.provider.name
                val length = explanation.length
                Log.i("StatsCardExplain", "AI explained $kind ($route, $length chars)")
                return Explanation(explanation)
            }
        } else {
            val kind = snapshot.kind
            val message = failure.message
            Log.w("StatsCardExplain", "AI complete failed for $kind: $message")
            val failureKind = failureKind(failure)
            // Kind 0 gives ChaptersContinuation, kind 1 gives RateLimited, and every other kind
            // gives BookInfo.
            if (failureKind != 0) {
                if (failureKind != 1) {
                    return BookInfo
                }
                // retryAfter is multiplied by 1000 as a Long, e.g. 30 becomes 30000; the cast
                // requires that kind 1 only arrives with an ApiException.
                return RateLimited((failure as ApiException).retryAfter * 1000L)
            }
            return ChaptersContinuation
        }
    }

    private companion object
}
