/*
 * Formats the tracks as their count, a colon, then each track's toString joined by commas, for
 * example "2:a,b".
 */
package app.audio.codec

import media.MediaManifest

object ManifestFormatter {
    @JvmStatic
    fun joinManifest(manifest: MediaManifest): String {
        val tracks = manifest.tracks
        return tracks.joinToString(",", "${tracks.size}:", transform = { it.toString() })
    }
}
