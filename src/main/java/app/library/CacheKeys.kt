/*
 * Derives a 16-hex-character cache key by SHA-1 hashing author words, title and language joined
 * with '|', after lowercasing and turning runs of non-letter, non-digit characters into spaces.
 */
package app.library

import java.security.MessageDigest
import java.util.Locale
import kotlin.text.Charsets

object CacheKeys {
    fun buildCacheKey(title: String, names: List<String>, language: String): String {
        val author =
            names
                .flatMap { normalizeText(it).split(' ') }
                .filter { it.isNotBlank() }
                .sorted()
                .joinToString(" ")
        val raw = "${author}|${normalizeText(title)}|$language"
        val digest = MessageDigest.getInstance("SHA-1").digest(raw.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }.take(16)
    }

    fun normalizeText(s: String): String =
        s
            .lowercase(Locale.ROOT)
            .replace('\u0451', '\u0435')
            .replace("[^\\p{L}\\p{N}]+".toRegex(), " ")
}
