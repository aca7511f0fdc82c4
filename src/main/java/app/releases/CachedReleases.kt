package app.releases

import app.anilist.Language

/**
 * The release list last loaded for [language], stamped with the time it was loaded so that
 * ReleaseRepository can tell when it has grown too old to reuse.
 */
class CachedReleases(
    val language: Language,
    val loadedAtMillis: Long,
    val releases: List<*>,
)
