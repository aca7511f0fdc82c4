package app.manga.reader

import kotlinx.coroutines.flow.FlowCollector

/**
 * Mirrors a manga's download state (downloaded chapter keys, queued entries by chapter key) into
 * the chapter list state; other states are left as they are.
 */
internal class DownloadStateCollector(
    private val owner: MangaReaderViewModel,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val (downloaded, queued) = value as Pair<Set<String>, Map<String, String>>
        val current = owner.mutableState.value as? ChapterFilterState ?: return
        owner.mutableState.value = current.copy(downloaded = downloaded, downloads = queued)
    }
}
