/*
 * Coroutine body with two modes, chosen by kind. Kind 0 loads the download store, then combines
 * its downloads and chapter pages, scoped to one binding by ChapterCacheLambda, and hands each
 * combined result to DownloadStateCollector. Any other kind resets the title: it cancels the view
 * model's jobs, clears its chapters, and deletes the stored binding with that binding's cached and
 * downloaded chapters. It then starts a new title search.
 */
package app.manga.reader

import com.example.myapplication.manga.data.MangaBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

internal class ReloadBindingLambda(
  private val kind: Int,
  private val owner: MangaReaderViewModel,
  private val targetEpisode: MangaBinding? = null,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    if (kind == 0) {
      // Kind 0 requires a binding, and a null one throws here.
      val binding = targetEpisode!!
      owner.downloadStore.load()
      // Only chapter page keys that start with this prefix are kept, and the prefix is removed
      // from them.
      val baseKey = binding.mangaId + "::"
      combine(
        owner.downloadStore.downloads,
        owner.downloadStore.chapterPages,
        ChapterCacheLambda(kind = 0, owner = binding, targetEpisode = baseKey),
      ).collect(DownloadStateCollector(owner, 1))
      return
    }
    owner.loadJob?.cancel()
    owner.translateJob?.cancel()
    owner.syncJob?.cancel()
    owner.chapters = emptyList()
    // Read before removal so that its ids are still known when the cached and downloaded data is
    // deleted.
    val binding = owner.bindingStore.findBinding(owner.animeId)
    owner.bindingStore.removeBinding(owner.animeId)
    if (binding != null) {
      owner.cacheStore.removeChapters(binding.mangaId, binding.sourceId)
      owner.downloadStore.deleteManga(binding.mangaId, binding.sourceId)
    }
    // Falls back to the main title when the English title is blank.
    owner.search(owner.animeTitleEn.takeIf { it.isNotBlank() } ?: owner.animeTitle)
  }
}
