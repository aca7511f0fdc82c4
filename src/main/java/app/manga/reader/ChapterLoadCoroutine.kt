package app.manga.reader

import com.example.myapplication.manga.data.MangaBinding
import kotlinx.coroutines.CoroutineScope
import reader.refreshChapters

/**
 * The view model's chapter load for [binding]: cached chapters first, then the source's (see
 * refreshChapters); [showLoading] refetches even when the cache is still fresh.
 */
internal class ChapterLoadCoroutine(
    private val binding: MangaBinding,
    private val owner: MangaReaderViewModel,
    private val showLoading: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        owner.refreshChapters(binding, showLoading)
    }
}
