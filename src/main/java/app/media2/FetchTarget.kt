package app.media2

import app.anilist.ApiResponse
import app.anilist.ApiResult
import app.anilist.Empty
import app.anilist.ErrorResult
import app.anilist.Missing
import app.anilist.RateLimiter
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLParameter
import java.util.concurrent.CancellationException
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * OpenSubtitles REST client (login, subtitle search, download links) over the shared [CachedHttp].
 * Every call carries the API key from [apiKeyProvider]; a blank key disables the client. Auth and
 * quota answers (401, 403, 406, 429) come back as [HttpStatusException] errors.
 */
class FetchTarget(
    private val http: CachedHttp,
    private val limiter: RateLimiter?,
    private val apiKeyProvider: () -> String,
) {
    fun apiKey(): String = apiKeyProvider()

    /** Logs in; [apiKey] overrides the configured key (an account check before it is saved). */
    internal suspend fun login(username: String, password: String, apiKey: String?): ApiResult<OpenSubtitlesSession> {
        val key = (apiKey ?: apiKey()).ifBlank { return ProviderDefaults.disabledResult() }
        val body = buildJsonObject { put("username", username); put("password", password) }.toString()
        return parse(send("$BASE/login", HttpMethod.Post, key, null, body, null)) { json ->
            val root = ProviderDefaults.json.parseToJsonElement(json).jsonObject
            OpenSubtitlesSession(
                token = (root["token"] as? JsonPrimitive)?.contentOrNull ?: error("no token"),
                baseUrl = (root["base_url"] as? JsonPrimitive)?.contentOrNull,
                allowedDownloads = ((root["user"] as? JsonObject)?.get("allowed_downloads") as? JsonPrimitive)?.intOrNull,
            )
        }
    }

    /** Subtitle files for the title of [query] in its languages; [Empty] when there are none. */
    suspend fun search(query: SubtitleQuery): ApiResult<List<SubtitleCandidate>> {
        val key = apiKey().ifBlank { return ProviderDefaults.disabledResult() }
        val params = listOfNotNull(
            query.imdbId?.let { "imdb_id=${it.removePrefix("tt").trimStart('0').encodeURLParameter()}" },
            query.tmdbId?.let { "tmdb_id=$it" },
            query.season?.let { "season_number=$it" },
            query.episode?.let { "episode_number=$it" },
            query.languages.takeIf { it.isNotEmpty() }?.let { langs ->
                "languages=" + langs.map { it.lowercase() }.sorted().joinToString(",").encodeURLParameter()
            },
        ).joinToString("&")
        // Search answers are cached for a day (misses for a quarter of that), keyed by the query.
        val policy = CachePolicy(key = "opensubtitles:search:$params", ttlMs = 86_400_000L)
        val result = parse(send("$BASE/subtitles?$params", HttpMethod.Get, key, null, null, policy)) { json ->
            val data = ProviderDefaults.json.parseToJsonElement(json).jsonObject["data"] as? JsonArray
            data.orEmpty().flatMap { item ->
                val attrs = (item as? JsonObject)?.get("attributes") as? JsonObject ?: return@flatMap emptyList()
                val language = attrs.text("language") ?: return@flatMap emptyList()
                // One candidate per file of the subtitle entry.
                (attrs["files"] as? JsonArray).orEmpty().mapNotNull { file ->
                    val fileId = ((file as? JsonObject)?.get("file_id") as? JsonPrimitive)?.longOrNull ?: return@mapNotNull null
                    SubtitleCandidate(
                        fileId = fileId,
                        language = language,
                        release = attrs.text("release"),
                        fps = (attrs["fps"] as? JsonPrimitive)?.doubleOrNull,
                        downloadCount = (attrs["download_count"] as? JsonPrimitive)?.intOrNull ?: 0,
                        rating = (attrs["ratings"] as? JsonPrimitive)?.doubleOrNull,
                        hearingImpaired = attrs.flag("hearing_impaired"),
                        machineTranslated = attrs.flag("machine_translated"),
                        aiTranslated = attrs.flag("ai_translated"),
                        fromTrusted = attrs.flag("from_trusted"),
                    )
                }
            }
        }
        return if (result is ApiResponse && result.data.isEmpty()) Empty else result
    }

    /** A download link for [fileId], requested with the session's token as SubRip. */
    internal suspend fun download(fileId: Long, session: OpenSubtitlesSession): ApiResult<SubtitleDownload> {
        val key = apiKey().ifBlank { return ProviderDefaults.disabledResult() }
        val body = buildJsonObject { put("file_id", fileId); put("sub_format", "srt") }.toString()
        val base = session.baseUrl?.takeIf { it.isNotBlank() }?.let { "https://$it/api/v1" } ?: BASE
        return parse(send("$base/download", HttpMethod.Post, key, session.token, body, null)) { json ->
            val root = ProviderDefaults.json.parseToJsonElement(json).jsonObject
            SubtitleDownload(
                url = root.text("link") ?: error("no link"),
                fileName = root.text("file_name"),
                remaining = (root["remaining"] as? JsonPrimitive)?.intOrNull,
            )
        }
    }

    private suspend fun send(
        url: String, method: HttpMethod, key: String, token: String?, body: String?, policy: CachePolicy?,
    ): ApiResult<String> = http.fetch(
        name = "OpenSubtitles", url = url, limiter = limiter, dispatcher = method,
        policy = policy, strictStatus = true,
    ) {
        header("Api-Key", key)
        header("Accept", "application/json")
        token?.let { header("Authorization", "Bearer $it") }
        body?.let {
            header("Content-Type", "application/json")
            setBody(it)
        }
    }

    /** Parses a body; a parse failure is a non-retryable error, cancellation propagates. */
    private inline fun <T> parse(result: ApiResult<String>, read: (String) -> T): ApiResult<T> = when (result) {
        is ApiResponse -> try {
            ApiResponse(read(result.data))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            ErrorResult(e, retryable = false)
        }
        is Empty -> Empty
        is Missing -> Missing
        is ErrorResult -> result
    }

    private fun JsonObject.text(key: String): String? =
        (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull?.takeIf { it.isNotBlank() }

    private fun JsonObject.flag(key: String): Boolean = (this[key] as? JsonPrimitive)?.booleanOrNull == true

    private companion object {
        const val BASE = "https://api.opensubtitles.com/api/v1"
    }
}
