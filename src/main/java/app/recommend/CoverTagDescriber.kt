package app.recommend

import ai.provider.AiEndpoint
import ai.provider.CredentialsStore
import android.util.Log
import app.anilist.JsonConfig
import app.data.CoverCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import java.util.Base64

private const val PROMPT = "Describe this anime/manga cover in 3 to 6 short visual style tags " +
    "(art style, color palette, mood) — e.g. \"pastel\", \"dark fantasy\", \"chibi\", \"mecha\", " +
    "\"watercolor\". Respond with a JSON object {\"tags\": [\"...\"]}. Return ONLY the JSON."

/**
 * Turns a content cover image into a short set of style tags (e.g.
 * {dark fantasy, watercolor}) via the active AI provider's vision endpoint, and
 * caches them.
 */
class CoverTagDescriber(
    private val credentialsStore: CredentialsStore,
    private val aiEndpoint: AiEndpoint,
    private val cache: CoverCache,
    private val httpClient: OkHttpClient,
) {
    private val json = JsonConfig.lenientJson

    /**
     * Describes the cover at [url] using the image bytes from [readBytes].
     * Returns cached tags when present; returns null when no active provider is
     * configured or the model call fails. Results are cached per [url].
     */
    suspend fun describeCover(
        url: String,
        readBytes: () -> ByteArray,
    ): Set<String>? {
        // A cache hit returns immediately, with no credential lookup or model call.
        withContext(Dispatchers.IO) { cache.load(url) }?.let { return it.toSet() }
        // Only the first active credential entry is used; no active entry or no key means null,
        // and nothing is cached.
        val entry = credentialsStore.apiKeys().keys.firstOrNull() ?: return null
        val key = credentialsStore.keyFor(entry) ?: return null
        // Any failure, including from readBytes, parsing or the cache save, is logged and gives
        // null, so an unreadable cover never breaks the caller.
        return try {
            val imageBytes = readBytes()
            val b64 = Base64.getEncoder().encodeToString(imageBytes)
            // The bytes are always labelled JPEG whatever their real format.
            val reply = aiEndpoint.describe(entry, key, PROMPT, b64, "image/jpeg", jsonMode = true).getOrThrow()
            val tags = parseTags(reply)
            // Tags are cached only after a successful parse, so failures are retried on the next
            // call.
            withContext(Dispatchers.IO) { cache.save(url, tags) }
            tags.toSet()
        } catch (t: Throwable) {
            Log.w("CoverDescriptorProvider", "Cover descriptor extraction skipped for $url", t)
            null
        }
    }

    /** The bytes of the cover at [url], fetched with the describer's client; the engine reads remote covers through it. */
    fun loadRemote(url: String): ByteArray =
        httpClient.newCall(okhttp3.Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    private fun parseTags(raw: String): List<String> {
        // Tolerate a markdown fence or leading prose: pull the outermost JSON object.
        val start = raw.indexOf('{')
        val end = raw.lastIndexOf('}')
        // With no well-formed brace pair the whole reply is parsed, and invalid JSON then throws
        // into the caller's catch.
        val body = if (start >= 0 && start < end) raw.substring(start, end + 1) else raw
        val obj = json.parseToJsonElement(body).jsonObject
        // A reply without a tags field yields an empty list, which is still cached.
        val tagsEl = obj["tags"] ?: return emptyList()
        // Tags are trimmed and lowercased and blank ones dropped; a non-array tags value throws.
        return tagsEl.jsonArray.mapNotNull { it.jsonPrimitive.content.trim().lowercase().takeIf { s -> s.isNotBlank() } }
    }
}
