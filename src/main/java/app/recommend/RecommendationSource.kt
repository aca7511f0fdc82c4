/*
 * A recommendation source gives pool entries for a content type, drawn from seeds, with optional
 * genre extras and fallback lists, and says which flags and types it serves.
 */
package app.recommend

import app.anilist.Language

interface RecommendationSource {
    val id: String

    /**
     * Returns no entries unless a source overrides it; the same holds for fetchFallback.
     */
    suspend fun fetchExtra(type: ContentType, genres: ArrayList<String>, language: Language): List<PoolEntry> = emptyList()

    suspend fun fetchFallback(type: ContentType, language: Language): List<PoolEntry> = emptyList()

    suspend fun fetchItems(type: ContentType, seeds: List<RecSeed>, language: Language): List<PoolEntry>

    fun accepts(flags: RecommendationFlags): Boolean

    fun supportedKinds(): Set<ContentType>
}
