package app.manga.tail

import android.util.Log
import app.data.JsonFileStore
import com.example.myapplication.manga.ja.NativeEntry
import com.example.myapplication.network.mangadex.MangaDto
import kotlin.coroutines.cancellation.CancellationException

/**
 * Finds the original-language entry of a series in the catalog and keeps what it found in
 * [store], by series title. Only found entries are stored, so a miss is looked up again.
 */
class CachedTitleRepository(
    private val catalog: ICatalogService,
    private val store: JsonFileStore<NativeEntry>,
) {
    /** The entry for [title], searched under the title and then each of [queries]. */
    suspend fun lookup(title: String, queries: List<String>): NativeEntry? {
        store.get(title)?.let { return it }
        for (query in (listOf(title) + queries).filter { it.isNotBlank() }.distinct()) {
            val results = try {
                catalog.searchCatalog(query)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "search failed for \"$query\": ${e.message}")
                continue
            }
            val manga = results.firstOrNull { dto -> allTitles(dto).any { titlesMatch(it, query) } } ?: continue
            val entry = toEntry(manga)
            store.update { it + (title to entry) }
            return entry
        }
        return null
    }

    private fun allTitles(manga: MangaDto): List<String> =
        manga.attributes.title.values + manga.attributes.altTitles.flatMap { it.values }

    /** Names in the original language (and its romanization), and the author and artist names. */
    private fun toEntry(manga: MangaDto): NativeEntry {
        val language = manga.attributes.originalLanguage ?: "ja"
        val languages = setOf(language, "$language-ro")
        val names = (listOf(manga.attributes.title) + manga.attributes.altTitles)
            .flatMap { titles -> titles.filterKeys { it in languages }.values }
            .distinct()
        val authors = manga.relationships
            .filter { it.type == "author" || it.type == "artist" }
            .mapNotNull { it.attributes?.name }
            .distinct()
        return NativeEntry(id = manga.id, names = names, knownAuthors = authors, mangaDexId = manga.id)
    }

    private companion object {
        const val TAG = "JaTitles"
    }
}
