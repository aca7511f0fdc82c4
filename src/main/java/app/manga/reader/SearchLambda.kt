/*
 * Kind 0 searches sources for the query, showing a picker in its searching state and then the
 * results. Any other kind treats the string as a slug: it updates the binding with it, rebuilds
 * the chapter state, and reloads the chapters when auto-translate is on.
 */
package app.manga.reader

import kotlinx.coroutines.CoroutineScope

internal class SearchLambda(
  private val kind: Int,
  private val owner: MangaReaderViewModel,
  private val targetEpisode: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    if (kind == 0) {
      // Set before the search call, so the picker shows searching while the search runs.
      owner.mutableState.value = SourcePicker(targetEpisode, emptyList(), searching = true)
      val results = owner.engine.search(targetEpisode)
      owner.mutableState.value = SourcePicker(targetEpisode, results, searching = false)
    } else {
      val slug = targetEpisode
      owner.bindingStore.updateBinding(owner.animeId, slug)
      owner.bindingStore.findBinding(owner.animeId)?.let {
        owner.updateState(it, false)
        if (owner.autoTranslate) {
          owner.loadChapters(it, true)
        }
      }
    }
  }
}
