package app.scrapers

import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * GET [url] and return its body, or null when the request fails or the status is not 2xx, so a
 * tracker that is down or blocked gives no results instead of failing the search. Blocking: call
 * on the IO dispatcher.
 */
internal fun OkHttpClient.fetchText(url: String, accept: String = "text/html"): String? {
    val response = try {
        newCall(Request.Builder().url(url).header("Accept", accept).get().build()).execute()
    } catch (e: Throwable) {
        null
    } ?: return null
    return response.use { resp ->
        if (!resp.isSuccessful) null else resp.body?.string()
    }
}

/** Bytes of a size such as "1.46 GB", "700 MB" or "1.2 GiB"; 0 when the text has no size. */
internal fun parseSizeBytes(text: String): Long {
    val match = Regex("([0-9]+(?:[.,][0-9]+)?)\\s*([KMGT]?)i?B", RegexOption.IGNORE_CASE)
        .find(text.replace('\u00a0', ' ')) ?: return 0L
    val value = match.groupValues[1].replace(',', '.').toDoubleOrNull() ?: return 0L
    val power = when (match.groupValues[2].uppercase(Locale.ROOT)) {
        "K" -> 1
        "M" -> 2
        "G" -> 3
        "T" -> 4
        else -> 0
    }
    var bytes = value
    repeat(power) { bytes *= 1024.0 }
    return bytes.toLong()
}

/** The info hash of a magnet link, lower-cased, or null when it carries no btih. */
internal fun magnetHash(magnet: String): String? =
    Regex("urn:btih:([a-fA-F0-9]{40}|[a-zA-Z2-7]{32})").find(magnet)?.groupValues?.get(1)?.lowercase(Locale.ROOT)
