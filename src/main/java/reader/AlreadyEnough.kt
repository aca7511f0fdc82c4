/*
 * Refreshes a manga's chapter list from the cache and then the source, publishing screen state as
 * it goes. Each time the list is set, the progress and binding-sync jobs are cancelled and
 * relaunched. A cached list is shown first, then the source is fetched. The binding may take on
 * the chapters' single language, and when autoTranslate is on the list also passes through
 * tailResolver.appendTail. An empty fetch keeps the cached list, or gives an error state when
 * nothing was cached.
 */
package reader

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.example.myapplication.manga.data.MangaBinding
import kotlinx.coroutines.launch
import app.manga.reader.BookInfo
import app.manga.reader.ChaptersEmptyError
import app.manga.reader.MangaLoadLambda
import app.manga.reader.MangaReaderViewModel
import app.manga.reader.ReloadBindingLambda

/**
 * Shows cached chapters first, then refetches them from the source unless the cache is still
 * fresh and [force] is off.
 */
internal suspend fun MangaReaderViewModel.refreshChapters(binding: MangaBinding, force: Boolean) {
    cacheStore.load()
    val cached = cacheStore.getChapters(binding.sourceId, binding.mangaId)
    val fresh = cacheStore.isFresh(binding.sourceId, binding.mangaId, System.currentTimeMillis())
    if (cached != null) {
        chapters = cached.chapters
        // The flag is true when the cache is stale or a refresh is forced; for example, a fresh
        // cache with force on still gives true.
        updateState(binding, !fresh || force)
        progressJob?.cancel()
        // Cancelling the old job first keeps only one progress job and one sync job running at a
        // time.
        progressJob = viewModelScope.launch(block = MangaLoadLambda(this@refreshChapters, 2))
        syncJob?.cancel()
        syncJob = viewModelScope.launch(block = ReloadBindingLambda(0, this@refreshChapters, binding))
        if (fresh && !force) {
            return
        }
    } else {
        // With no cache, BookInfo stands as the state until the fetch below finishes.
        mutableState.value = BookInfo
    }
    var fetched = engine.getChapters(binding.toItem())
    // This is non-null only when the chapters that have a language all share one; ["ja","ja",null]
    // gives "ja", and ["ja","en"] gives null.
    val sole = fetched.mapNotNull { it.language }.distinct().singleOrNull()
    // Adopt the chapters' language when the binding has none and all chapters agree on one.
    val current = if (binding.language == null && sole != null) {
        bindingStore.updateBinding(animeId, sole)
        // The binding is read back after the update, and the old binding is used if that lookup
        // returns null.
        bindingStore.findBinding(animeId) ?: binding
    } else {
        binding
    }
    Log.i(
        "JaTail",
        "chapters of ${current.title}: fetched=${fetched.size} autoTranslate=$autoTranslate" +
            " lang=${current.language} sole=$sole",
    )
    if (autoTranslate && fetched.isNotEmpty()) {
        fetched = tailResolver.appendTail(
            fetched,
            animeId,
            current.language,
            listOf(animeTitleEn, animeTitle, current.title).filterNot { it.isBlank() }.distinct(),
            true,
        )
    }
    // An empty fetch leaves the cached chapters in place and never overwrites the cache.
    if (fetched.isEmpty()) {
        if (cached == null) {
            mutableState.value = ChaptersEmptyError()
        } else {
            updateState(current, false)
        }
        return
    }
    chapters = fetched
    cacheStore.saveChapters(current.sourceId, current.mangaId, fetched)
    updateState(current, false)
    progressJob?.cancel()
    progressJob = viewModelScope.launch(block = MangaLoadLambda(this@refreshChapters, 2))
    syncJob?.cancel()
    syncJob = viewModelScope.launch(block = ReloadBindingLambda(0, this@refreshChapters, current))
}
