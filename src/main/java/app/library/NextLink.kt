/*
 * Pairs a Link with a media manifest. Two instances are equal only when both the link and the
 * manifest match, and the hash folds the two field hashes with 31.
 */
package app.library

import media.MediaManifest

class NextLink(val link: Link, val manifest: MediaManifest) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextLink) return false
        if (link != other.link) return false
        if (manifest != other.manifest) return false
        return true
    }

    override fun hashCode(): Int {
        var result = link.hashCode()
        result = 31 * result + manifest.hashCode()
        return result
    }

    override fun toString(): String = "Next(link=" + link + ", manifest=" + manifest + ")"
}
