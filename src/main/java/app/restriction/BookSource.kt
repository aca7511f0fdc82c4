package app.restriction

/**
 * A book source that can be searched and asked for book details.
 */
interface BookSource : AnimeCard {
    /**
     * Matched against SourceBookRef.source by SourceAggregator.indexOfSource to rank sources.
     */
    val id: SourceId
    val name: String
    val baseUrl: String
    val capabilities: Set<String>
    /** Landing shelves curated by this source; none by default. */
    val shelves: List<SourceShelf> get() = emptyList()

    suspend fun searchPage(query: String, page: Int): List<SourceBook>
    suspend fun fetchBook(ref: SourceBookRef): SourceBook
    /** One shelf's books. Unsupported by default (Failed(PARSE)). */
    suspend fun fetchShelves(shelfId: String): RestrictionState<List<SourceBook>> = Failed(ErrorKind.PARSE, UnsupportedOperationException("no shelves"))

    /**
     * Prefixes the key with the source id, e.g. id "x" and key "42" give "x:42", so equal keys
     * from different sources differ.
     */
    fun toBookKey(ref: SourceBookRef): String = "${id.value}:${ref.key}"
}
