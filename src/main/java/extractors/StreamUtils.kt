/*
 * Turns player payloads into VetroVideo entries. parseStreams removes a "#2" or "#3" prefix and
 * tries a Base64 decode. It then either splits "[label]url" lists or treats the whole text as one
 * URL. Every URL passes through resolveUrl and every entry through buildVideo. originOf gives the
 * scheme and host that resolveUrl puts before root-relative paths.
 */
package extractors

import android.util.Base64
import com.example.myapplication.media.source.VetroVideo
import java.net.URI

object StreamUtils {
    fun buildVideo(url: String, quality: String, headers: Map<String, String>, source: String? = null): VetroVideo {
        val normalizedQuality = quality.trim().lowercase()
        // Takes the first run of three or four digits as the height: "hd 720" gives 720, while
        // "4k" gives null.
        val explicitHeight = Regex("""(\d{3,4})""").find(normalizedQuality)
            ?.groupValues
            ?.get(1)
            ?.toIntOrNull()
        // "auto" and labels that end in "p" stay as they are. "hd 720" becomes "720p". A label
        // with no digits, such as "hd", stays lowercased and has a null height.
        val finalQuality = when {
            normalizedQuality == "auto" -> normalizedQuality
            normalizedQuality.endsWith("p") -> normalizedQuality
            explicitHeight != null -> "${explicitHeight}p"
            else -> normalizedQuality
        }
        return VetroVideo(
            url = url,
            quality = finalQuality,
            headers = headers,
            height = explicitHeight
        )
    }

    fun resolveUrl(rawUrl: String, origin: String? = null): String {
        // JSON-escaped "\/" is unescaped first. "//host/x" gets https added. Absolute values and
        // values that are neither protocol-relative nor root-relative come back unchanged. A
        // "/path" gets the origin only when one is given.
        val value = rawUrl.trim().replace("\\/", "/")
        if (value.startsWith("//")) return "https:$value"
        if (value.startsWith("http://") || value.startsWith("https://")) return value
        if (!value.startsWith("/")) return value
        val safeOrigin = origin ?: return value
        return originOf(safeOrigin) + value
    }

    fun originOf(rawUrl: String): String {
        return runCatching {
            val uri = URI(rawUrl)
            val scheme = uri.scheme ?: "https"
            val host = uri.host ?: return@runCatching "https://$rawUrl"
            "$scheme://$host" + if (uri.port != -1 && uri.port != 80 && uri.port != 443) ":${uri.port}" else ""
        }.getOrDefault("https://$rawUrl")
    }

    fun parseStreams(raw: String, source: String, headers: Map<String, String>): List<VetroVideo> {
        if (raw.isBlank()) return emptyList()
        
        var decoded = raw.trim()
        
        // Strip a "#2"/"#3" prefix before the Base64 check
        var cleanRaw = decoded
        if (cleanRaw.startsWith("#2") || cleanRaw.startsWith("#3")) {
            cleanRaw = cleanRaw.substring(2)
        }
        
        // Attempt Base64 decode if it looks like base64 and not normal URL/text
        val base64Regex = "^[A-Za-z0-9+/=_-]+$".toRegex()
        // A decode is tried only for strings longer than 20 characters, made only of Base64 or
        // URL-safe Base64 characters, and not starting with "http". The URL-safe "-" and "_" are
        // mapped to "+" and "/" before decoding.
        if (base64Regex.matches(cleanRaw) && cleanRaw.length > 20 && !cleanRaw.startsWith("http")) {
            val urlSafeRaw = cleanRaw.replace("-", "+").replace("_", "/")
            val decodedBytes = try {
                Base64.decode(urlSafeRaw, Base64.DEFAULT)
            } catch (_: Throwable) {
                null
            }
            if (decodedBytes != null) {
                val decodedString = String(decodedBytes, kotlin.text.Charsets.UTF_8)
                // The decoded text is used only if it looks like a URL, a playlist or a label
                // list. Otherwise the trimmed raw value, prefix included, is parsed.
                if (decodedString.contains("http") || decodedString.contains(".m3u8") || decodedString.contains("[")) {
                    decoded = decodedString
                }
            }
        }

        // Each URL runs up to a comma or the next "[", so "[720p]a.m3u8,[1080p]b.m3u8" gives two
        // entries.
        val labelRegex = """\[([^\]]+)\]([^,\[]+)""".toRegex()
        val labelMatches = labelRegex.findAll(decoded).toList()
        
        if (labelMatches.isNotEmpty()) {
            return labelMatches.mapNotNull { match ->
                val label = match.groupValues[1].trim()
                val rawUrl = match.groupValues[2].trim()
                if (rawUrl.isBlank()) return@mapNotNull null
                
                val resolvedUrl = resolveUrl(rawUrl, origin = null)
                // The digits in the label become the quality, so "[Full HD 1080]" gives "1080p". A
                // label with no digits is kept as it is.
                val quality = label.replace(Regex("[^0-9]"), "").takeIf { it.isNotBlank() }?.let { "${it}p" } ?: label
                buildVideo(resolvedUrl, quality, headers, source = source)
            }
        }

        val resolved = resolveUrl(decoded, origin = null)
        // No origin is available here, so a value that does not resolve to an absolute URL gives
        // an empty list.
        if (!resolved.startsWith("http://") && !resolved.startsWith("https://")) return emptyList()

        // A single URL is labelled "auto" when it is an HLS playlist and "1080p" otherwise.
        return listOf(
            buildVideo(
                url = resolved,
                quality = if (resolved.contains(".m3u8")) "auto" else "1080p",
                headers = headers,
                source = source
            )
        )
    }
}
