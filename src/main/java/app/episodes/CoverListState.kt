/*
 * Sheet content holding AltArtChoice items with loading and saving flags, defaulting to empty and
 * false.
 */
package app.episodes

data class CoverListState(
    val items: List<AltArtChoice> = emptyList(),
    val loading: Boolean = false,
    val saving: Boolean = false,
) : DetailSheetContent {
    override fun toString(): String = "Covers(items=$items, loading=$loading, saving=$saving)"
}
