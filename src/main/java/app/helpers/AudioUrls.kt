package app.helpers

import media.TrackRef
import media.VariantId
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * The URIs the audiobook player's media items carry: one per track of a variant,
 * "audiobook://<variant>/<track index>", which the playback service resolves to the track's real
 * address when it opens the item.
 */
object AudioUrls {
    const val SCHEME = "audiobook"
    private const val PREFIX = "$SCHEME://"

    @JvmStatic
    fun chapterUrl(trackIndex: Int, variant: VariantId): String =
        PREFIX + URLEncoder.encode(variant.value, "UTF-8") + "/" + trackIndex

    /** The track a URI made by [chapterUrl] names; null for any other URI. */
    @JvmStatic
    fun parse(uri: String): TrackRef? {
        if (!uri.startsWith(PREFIX)) return null
        val rest = uri.substring(PREFIX.length)
        val slash = rest.lastIndexOf('/')
        if (slash <= 0) return null
        val trackIndex = rest.substring(slash + 1).toIntOrNull() ?: return null
        return TrackRef(VariantId(URLDecoder.decode(rest.substring(0, slash), "UTF-8")), trackIndex)
    }
}
