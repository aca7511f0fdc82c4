/*
 * Downloads a URL on the IO dispatcher with a fixed User-Agent and returns the body bytes. It
 * fails with IOException on a non-2xx status or a body over the byte cap. fetchText adds a fixed
 * cap and UTF-8 decoding.
 */
package app.textsource

import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.text.Charsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class BookFetcher(val client: OkHttpClient) {
    /** Fetch a URL and return its raw bytes, capped at [maxBytes]. */
    suspend fun fetchBytes(url: String, maxBytes: Int): ByteArray =
        withContext(Dispatchers.IO) {
            val request = Request.Builder()
                .url(url)
                .header(
                    "User-Agent",
                    "VetroCollection/3.3 (Android audiobook player; book text for subtitles)"
                )
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body!!
                // contentLength is -1 when unknown, so that case passes this check and only the
                // streaming check below enforces the cap.
                val contentLength = body.contentLength()
                if (contentLength > maxBytes)
                    throw IOException("too large: $contentLength")
                body.byteStream().use { input ->
                    val out = ByteArrayOutputStream()
                    val buf = ByteArray(65536)
                    var read: Int
                    while (input.read(buf).also { read = it } >= 0) {
                        out.write(buf, 0, read)
                        // Checked after each chunk, so up to one 64 KiB buffer beyond maxBytes may
                        // be read before throwing.
                        if (out.size() > maxBytes) throw IOException("too large")
                    }
                    out.toByteArray()
                }
            }
        }

    /**
     * 4,194,304 bytes is 4 MiB.
     */
    suspend fun fetchText(url: String): String =
        String(fetchBytes(url, 4_194_304), Charsets.UTF_8)
}
