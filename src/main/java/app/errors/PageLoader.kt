/*
 * Turns a screenshot into search candidates along one of two paths. addFromApi resolves the
 * interface language and hands off to loadPagesForUrl, which picks the path by mode and folds
 * every thrown error into a failed Result. The anime path posts the bytes to trace.moe through the
 * shared client, then keeps, ranks and de-duplicates the matches and asks the item repository for
 * each title's full entry. The film path sends the image to an AI provider and parses the JSON it
 * answers with. Both paths cap their output at MAX_RESULTS.
 */
package app.errors

import ai.provider.AiEndpoint
import ai.provider.CredentialsStore
import androidx.datastore.preferences.core.Preferences
import app.anilist.ApiSearchResult
import app.anilist.ContentType as MediaContentType
import app.anilist.Language
import app.anilist.TraceMoeSearchResult
import app.data.LocalDataSource
import app.flow.ItemRepository
import app.net.StubRoute
import core.LanguagePrefs
import io.ktor.http.ContentType
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Finds where a screenshot is from, for the inspect screen: an anime frame goes to trace.moe's scene
 * search (no key needed) and its AniList ids are looked up as candidates; a film or series frame is
 * shown to the first AI provider with a saved key, which names the titles.
 */
class PageLoader(
    private val scoreRepo: ItemRepository,
    private val localDataSource: LocalDataSource,
    private val endpoint: AiEndpoint,
    private val credentialsStore: CredentialsStore,
    private val client: OkHttpClient = OkHttpClient.Builder().addInterceptor(StubRoute).build(),
) {
    /**
     * The candidates for the frame in [bytes], looked up as [mode] in the interface language of [prefs].
     * A film/series search without a saved AI key fails with [ErrorWrapperException] of that mode.
     */
    suspend fun addFromApi(
        bytes: ByteArray,
        contentType: ContentType,
        mimeType: String,
        mode: FetchMode,
        prefs: Preferences,
    ): Result<List<ApiSearchResult>> =
        loadPagesForUrl(mode, bytes, contentType, mimeType, LanguagePrefs.resolve(prefs))

    /**
     * runCatching turns HTTP errors, malformed JSON, provider failures and the missing-key
     * ErrorWrapperException into a failed Result, so none of them reaches the caller as a thrown
     * exception.
     */
    private suspend fun loadPagesForUrl(
        mode: FetchMode,
        bytes: ByteArray,
        contentType: ContentType,
        mimeType: String,
        language: Language
    ): Result<List<ApiSearchResult>> {
        return runCatching {
            when (mode) {
                FetchMode.Anime -> loadViaInterceptor(bytes, contentType, language)
                FetchMode.MoviesSeries -> parseHtml(bytes, mimeType, language)
            }
        }
    }

    /** trace.moe's matches for the frame, best first, each as its AniList candidate. */
    suspend fun loadViaInterceptor(bytes: ByteArray, contentType: ContentType, language: Language): List<ApiSearchResult> {
        // execute() blocks the calling thread, so the request and its parsing run on the IO
        // dispatcher.
        val matches = withContext(Dispatchers.IO) {
            // The image goes up as the raw request body with the caller's content type; the parse
            // below reads an "anilist" object inside each match.
            val request = Request.Builder()
                .url("https://api.trace.moe/search?anilistInfo")
                .post(bytes.toRequestBody(contentType.toString().toMediaType()))
                .build()
            // use closes the response whether parsing succeeds or throws.
            client.newCall(request).execute().use { response ->
                val text = response.body?.string().orEmpty()
                // This exception ends up as the failed Result from loadPagesForUrl; the body text
                // is not used on an error status.
                if (!response.isSuccessful) throw IllegalStateException("trace.moe: HTTP ${response.code}")
                // A reply without a "result" array gives an empty list, so the call succeeds with
                // no candidates.
                Json.parseToJsonElement(text).jsonObject["result"]?.jsonArray.orEmpty().mapNotNull { item ->
                    val match = item.jsonObject
                    // A match is dropped when it has no anilist object or no integer id. A missing
                    // similarity counts as 0.0, which the threshold below then filters out.
                    val anilist = match["anilist"] as? JsonObject ?: return@mapNotNull null
                    val title = anilist["title"] as? JsonObject
                    TraceMoeSearchResult(
                        anilistId = anilist["id"]?.jsonPrimitive?.intOrNull ?: return@mapNotNull null,
                        romajiTitle = title?.get("romaji")?.jsonPrimitive?.contentOrNull.orEmpty(),
                        englishTitle = title?.get("english")?.jsonPrimitive?.contentOrNull.orEmpty(),
                        similarity = match["similarity"]?.jsonPrimitive?.doubleOrNull ?: 0.0,
                    )
                }
            }
        }
        // trace.moe lists one match per scene, so a title comes back several times; matches below
        // MIN_SIMILARITY are mostly wrong.
        return matches
            .filter { it.similarity >= MIN_SIMILARITY }
            .sortedByDescending { it.similarity }
            .distinctBy { it.anilistId }
            .take(MAX_RESULTS)
            .map { match ->
                scoreRepo.loadAnswer(match.anilistId.toString(), null, MediaContentType.ANIME).getOrNull()
                    ?: ApiSearchResult(
                        title = match.englishTitle.ifEmpty { match.romajiTitle },
                        altTitle = match.romajiTitle.takeIf { it.isNotEmpty() && it != match.englishTitle },
                        posterUrl = null,
                        episodes = 0,
                        description = "",
                        type = "ANIME",
                        genres = emptyList(),
                        rating = null,
                        source = "AniList",
                        categoryType = "ANIME",
                        externalId = match.anilistId.toString(),
                        originalTitle = match.romajiTitle,
                        titleEn = match.englishTitle.ifEmpty { null },
                    )
            }
    }

    /** The films and series the AI provider recognises in the frame, named in [language]. */
    suspend fun parseHtml(bytes: ByteArray, mimeType: String, language: Language): List<ApiSearchResult> {
        // The provider is whichever saved key the map yields first. With no saved keys this
        // throws, and the caller receives the throw as a failed Result.
        val (provider, key) = credentialsStore.apiKeys().entries.firstOrNull()?.toPair()
            ?: throw ErrorWrapperException(FetchMode.MoviesSeries)
        // Only RU asks for Russian titles; every other language asks for English.
        val titleLanguage = if (language == Language.RU) "Russian" else "English"
        // The JSON shape in the prompt (results, title, original_title, year, type) is exactly
        // what the parsing below reads.
        val prompt = "Which film or TV series is this frame from? Answer as JSON: " +
            "{\"results\": [{\"title\": title in $titleLanguage, \"original_title\": ..., \"year\": ..., " +
            "\"type\": \"MOVIE\" or \"SERIES\"}]}, the most likely first; an empty list when unsure."
        // getOrThrow rethrows the provider's failure so that it becomes the failed Result.
        val reply = endpoint.describe(
            provider, key, prompt, Base64.getEncoder().encodeToString(bytes), mimeType,
            systemPrompt = "You identify films and TV series from screenshots.", jsonMode = true,
        ).getOrThrow()
        // A reply that is not a JSON object, or has no "results" array, gives an empty list; a
        // reply that is not JSON at all throws.
        val results = (Json.parseToJsonElement(reply) as? JsonObject)?.get("results")?.jsonArray.orEmpty()
        return results.mapNotNull { element ->
            val item = element as? JsonObject ?: return@mapNotNull null
            // Items without a non-blank title are skipped before the MAX_RESULTS cap, so they do
            // not use up a slot.
            val title = item["title"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            val original = item["original_title"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() }
            // Any type other than MOVIE, compared case-insensitively, becomes SERIES: "movie"
            // gives MOVIE, while "TV" or a missing type gives SERIES.
            val type = if (item["type"]?.jsonPrimitive?.contentOrNull.equals("MOVIE", ignoreCase = true)) "MOVIE" else "SERIES"
            // The title fills titleEn or titleRu only for the language it was asked in, and
            // altTitle is set only when the original title differs.
            ApiSearchResult(
                title = title,
                altTitle = original?.takeIf { it != title },
                posterUrl = null,
                episodes = 0,
                description = "",
                type = type,
                genres = emptyList(),
                rating = null,
                source = "AI",
                categoryType = type,
                externalId = null,
                seasonYear = item["year"]?.jsonPrimitive?.intOrNull,
                originalTitle = original,
                titleEn = if (language == Language.EN) title else null,
                titleRu = if (language == Language.RU) title else null,
            )
        }.take(MAX_RESULTS)
    }

    private companion object {
        /**
         * Example: matches id 1 at 0.95, id 1 at 0.91, id 2 at 0.85 and id 3 at 0.7. The 0.7 match
         * is dropped, the rest are sorted, and id 1 is kept once at 0.95, which leaves ids 1 and
         * 2.
         */
        const val MIN_SIMILARITY = 0.8
        /**
         * Both paths apply this cap last: after de-duplication for trace.moe, and after invalid
         * items are dropped for the AI reply.
         */
        const val MAX_RESULTS = 5
    }
}
