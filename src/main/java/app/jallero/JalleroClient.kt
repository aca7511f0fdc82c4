package app.jallero

import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import app.di.modules.VftPrefs

/**
 * Holds the HTTP client and preferences used by the check and search extensions.
 */
class JalleroClient(
    val client: OkHttpClient,
    val prefs: VftPrefs,
) {
    /**
     * ignoreUnknownKeys lets responses carry fields that are never read.
     */
    val json = Json { ignoreUnknownKeys = true }

    companion object {
        // Matches a BitTorrent info hash in hex (40 chars) or base32 (32 chars) form.
        val btihRegex = Regex("urn:btih:([a-fA-F0-9]{40}|[a-zA-Z2-7]{32})", RegexOption.IGNORE_CASE)
    }
}
