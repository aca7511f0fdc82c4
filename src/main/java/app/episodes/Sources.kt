/*
 * Immutable state for a title search; withSaving returns a copy with only the saving flag changed.
 */
package app.episodes

data class Sources(
    val query: String,
    val items: List<MangadexApi.SearchTitle> = emptyList(),
    val loading: Boolean = false,
    val saving: Boolean = false
){
    fun withSaving(saving: Boolean) : Sources {
        return copy(saving = saving)
    }
}
