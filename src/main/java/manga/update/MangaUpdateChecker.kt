package manga.update

import android.util.Log
import app.flow.ops.ChapterTranslationController
import app.log.MiscUtils
import app.manga.source.MangaSourceEngine
import app.manga.tail.TailChapterFetcher
import com.example.myapplication.manga.data.MangaBindingStore
import com.example.myapplication.manga.data.MangaChapterCache
import com.example.myapplication.manga.domain.MangaChapter
import kotlinx.coroutines.delay

// Проверка обновлений по привязанным тайтлам: обновляет кэш глав и сообщает
// о тайтлах, у которых по сравнению с кэшем добавились главы.
class MangaUpdateChecker(
    private val bindingStore: MangaBindingStore,
    private val chapterCache: MangaChapterCache,
    private val sourceEngine: MangaSourceEngine,
    private val translateSettings: ChapterTranslationController,
    private val tailResolver: TailChapterFetcher,
) {
    companion object {
        private const val PER_TITLE_DELAY_MS = 250L
        private const val TAG = "MangaUpdates"
    }

    // Проверяет не больше limit привязанных тайтлов (с паузой между ними) и
    // возвращает те, у которых появились новые главы.
    suspend fun collectUpdates(limit: Int): List<MangaUpdate> {
        bindingStore.load()
        chapterCache.load()

        // Titles whose chapters were resolved longest ago (or never) come first, so the limit
        // keeps the stalest titles.
        val bindings = bindingStore.bindings.value.values.sortedBy { chapterCache.getChapters(it.sourceId, it.mangaId)?.resolvedAt ?: 0L }
        if (bindings.isEmpty()) return emptyList()

        val out = mutableListOf<MangaUpdate>()
        for ((i, b) in bindings.withIndex()) {
            // A limit of zero or less checks no titles.
            if (i >= limit) break
            // The pause runs only between titles, never before the first one.
            if (i > 0) delay(PER_TITLE_DELAY_MS)
            // A failed fetch is logged and treated as empty, so one bad source does not stop the
            // loop.
            val chapters = runCatching { sourceEngine.getChapters(b.toItem()) }.onFailure {
                MiscUtils.logWarningMulti("chapters failed for \"", b.title, "\": ", it.message.toString(), TAG)
            }.getOrElse { emptyList() }
            // An empty or failed result skips the title before saving, so it never overwrites the
            // stored chapter list.
            if (chapters.isEmpty()) continue

            // При включённой настройке перевода дополняем список «хвостом»
            // глав так же, как это делает ридер.
            val withTail = if (translateSettings.state.value.isActive) {
                tailResolver.appendTail(chapters,
                    mangaTitle = b.title, lang = b.language, queries = listOf(b.title), allowSearch = false)
            } else chapters

            // Прочитать базу ДО перезаписи — иначе diff будет всегда пустым
            val base = chapterCache.getChapters(b.sourceId, b.mangaId)
            // Saving comes before the null check so a title seen for the first time still gets a
            // baseline.
            chapterCache.saveChapters(b.sourceId, b.mangaId, withTail)
            val old = base?.chapters ?: continue   // первая загрузка — только опорная точка
            // Берём только добавленные главы.
            val added = diffChapters(old, withTail)
            if (added.isEmpty()) continue
            // главы до обновления
            val prevUnread = old.size
            val newCnt = added.size
            // Chapters without a number rank below every numbered one; if none has a number, the
            // first added chapter is used.
            val latest = added.maxByOrNull { it.number ?: Double.NEGATIVE_INFINITY }?.name
            out += MangaUpdate(b.animeId, b.title, prevUnread, newCnt, latestLabel = latest)
            Log.i(TAG, "\"${b.title}\": +${added.size} chapter(s)")
        }
        return out
    }

}

// Главы нового списка, которых не было в старом (по ключу главы).
internal fun diffChapters(old: List<MangaChapter>, new: List<MangaChapter>): List<MangaChapter> {
    val known = old.mapTo(HashSet()) { it.key }
    return new.filter { it.key !in known }
}
