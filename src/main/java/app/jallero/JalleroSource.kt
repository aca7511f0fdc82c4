/*
 * Holds the HTTP client and preferences that the echo check reads, plus a lenient JSON parser, a
 * JSON media type and a set of video file extensions.
 */
package app.jallero

import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import app.di.modules.VftPrefs

class JalleroSource(
    val client: OkHttpClient,
    val prefs: VftPrefs,
) {
    private val json = Json { ignoreUnknownKeys = true }
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    companion object {
        private val videoExtensions = setOf(".mkv", ".mp4", ".avi", ".mov", ".webm", ".ts", ".m4v", ".flv")
    }
}
