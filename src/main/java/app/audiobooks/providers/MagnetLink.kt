package app.audiobooks.providers

import java.util.Locale

/**
 * A magnet link; [infoHash] is the lower-cased hash from its `urn:btih:` part, if present.
 */
data class MagnetLink(
    val uri: String
) : Labeled {
    val infoHash = infoHashRegex.find(uri)?.groupValues?.get(1)?.lowercase(Locale.ROOT)
    override fun getLabel(): String? = infoHash

    override fun toString(): String = "Magnet(uri=$uri)"

    private companion object {
        val infoHashRegex = """urn:btih:([0-9a-fA-F]{40})""".toRegex()
    }
}
