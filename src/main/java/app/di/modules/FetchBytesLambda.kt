/*
 * Downloads the URL's bytes with the scanner's OkHttp client, returning null on exceptions or
 * non-success responses.
 */
package app.di.modules

import okhttp3.Request

class FetchBytesLambda(
    private val url: String,
    private val scanner: TorrentFileScanner
) {
    suspend fun fetch(): ByteArray? = kotlin.runCatching {
        scanner.client.newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body?.bytes() else null }
    }.getOrNull()
}
