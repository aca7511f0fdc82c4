package app.restriction

import media.MediaManifest
import java.util.concurrent.ConcurrentHashMap

/**
 * Finds the playable manifest of a narration variant: from the source that accepts the variant,
 * kept until the manifest's expiry (or until evicted) so the player, the chapter tools and the
 * alignment share one fetch.
 */
class AudiobookResolver(
    private val sources: List<BookSource>,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    private val manifests = ConcurrentHashMap<String, MediaManifest>()

    /** Throws when no source accepts [variant] or its source fails to build the manifest. */
    suspend fun resolve(variant: String): MediaManifest {
        manifests[variant]?.let { cached ->
            val expiresAt = cached.expiresAt
            if (expiresAt == null || expiresAt > clock()) return cached
            manifests.remove(variant, cached)
        }
        val source = sources.firstOrNull { it.acceptsVariant(variant) }
            ?: throw IllegalArgumentException("No source accepts variant $variant")
        return source.fetchAudiobook(variant).also { manifests[variant] = it }
    }

    /** Keeps a manifest built elsewhere (e.g. a local folder) under its variant. */
    fun cacheManifest(manifest: MediaManifest) {
        manifests[manifest.variant.value] = manifest
    }

    fun evict(variant: String) {
        manifests.remove(variant)
    }
}
