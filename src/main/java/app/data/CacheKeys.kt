package app.data

import app.anilist.Language
import app.stats2.MediaKind

object CacheKeys {
    /**
     * Builds a cache key from the media kind and the language, joined by "_".
     */
    fun buildCacheKey(kind: MediaKind, language: Language): String {
        // A kind named A and a language named B give the key "A_B".
        return kind.name + "_" + language.name
    }
}
