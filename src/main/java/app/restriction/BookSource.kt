package app.restriction

import media.MediaManifest

/**
 * A book source that can be searched and asked for book details.
 */
interface BookSource : AnimeCard {
    /**
     * Matched against SourceBookRef.source by SourceAggregator.indexOfSource to rank sources.
     */
    val id: String
    val name: String
    val baseUrl: String
    val capabilities: Set<Language>
    /** Landing shelves curated by this source; none by default. */
    val shelves: List<SourceShelf> get() = emptyList()

    suspend fun searchPage(query: String, page: Int): RestrictionState<List<SourceBook>>
    suspend fun fetchBook(ref: SourceBookRef): RestrictionState<SourceBookDetails>
    /** One shelf's books. Unsupported by default (Failed(PARSE)). */
    suspend fun fetchShelves(shelfId: String): RestrictionState<List<SourceBook>> = Failed(ErrorKind.PARSE, UnsupportedOperationException("no shelves"))

    /**
     * Prefixes the key with the source id, e.g. id "x" and key "42" give "x:42", so equal keys
     * from different sources differ.
     */
    fun toBookKey(ref: SourceBookRef): String = "$id:${ref.key}"

    /** Whether a narration variant such as "<id>:<key>" belongs to this source. */
    fun acceptsVariant(variant: String): Boolean

    /** The playable tracks and chapters of a variant this source accepts. */
    suspend fun fetchAudiobook(variant: String): MediaManifest
}
