/*
 * Builds a MagnetLink from an info hash, an optional URL-encoded display name and any number of
 * trackers, each added as its own tr parameter.
 */
package app.audiobooks.providers

import java.net.URLEncoder
import java.util.Locale

object MagnetBuilder {
    @JvmStatic
    fun buildMagnet(hash: String, trackers: List<String>, fileName: String?) = MagnetLink(
        buildString {
            append("magnet:?xt=urn:btih:")
            // Lower-casing matches the form MagnetLink extracts as infoHash.
            append(hash.lowercase(Locale.ROOT))
            fileName?.let {
                append("&dn=")
                append(URLEncoder.encode(fileName, "UTF-8"))
            }
            trackers.joinTo(this, separator = "") { "&tr=$it" }
        }
    )
}
